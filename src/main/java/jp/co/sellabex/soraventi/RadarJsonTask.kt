/*
 * Fetches the radar JSON from one fixed path and parses it into RadarJson with a Moshi adapter.
 */
package jp.co.sellabex.soraventi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import jp.co.sellabex.soraventi.model.RadarJson

class RadarJsonTask: JsonTask<RadarJson>("radar/121298/121298.json") {
    override fun getAdapter(moshi: Moshi): JsonAdapter<RadarJson> {
        return moshi.adapter(RadarJson::class.java)
    }
}
