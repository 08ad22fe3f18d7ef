/*
 * Fetches the lightning JSON from a fixed path under common/image/ and parses it into
 * LightningData with Moshi.
 */
package jp.co.sellabex.soraventi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import jp.co.sellabex.soraventi.model.LightningData

class LightningTask: JsonTask<LightningData>("common/image/101480/101480.json") {
    override fun getAdapter(moshi: Moshi): JsonAdapter<LightningData> {
        return moshi.adapter(LightningData::class.java)
    }
}
