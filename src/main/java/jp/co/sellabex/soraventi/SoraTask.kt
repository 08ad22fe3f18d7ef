/*
 * Fetches the JSON for one point code, under the folder named by Config.apiVersion, and parses it
 * into SoraData.
 */
package jp.co.sellabex.soraventi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import jp.co.sellabex.soraventi.model.SoraData

class SoraTask(pointCode: String): JsonTask<SoraData>("${Config.apiVersion}/$pointCode.json") {
    override fun getAdapter(moshi: Moshi): JsonAdapter<SoraData> {
        return moshi.adapter(SoraData::class.java)
    }
}
