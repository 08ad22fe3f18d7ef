/*
 * Holds a lightning report: a publication time plus strike areas, each exposing its timestamp as a
 * Date and its discharge code as a DischargeType.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date

import jp.co.sellabex.soraventi.DateUtil

data class LightningData(
    val date: Int,
    val areas: List<Area>
) {
    val pubDate: Date
        get() = DateUtil.createDate(date)

    data class Area(
        val time: Double,      // unix timestamp
        val latitude: String,
        val longitude: String,
        val number: String,
        val dischargeType: String
    ) {
        val date: Date
            get() = DateUtil.createDate(time)

        val type: DischargeType
            get() {
                // Returns the first enum entry whose rawValue equals the parsed code, else
                // UNKNOWN; a non-numeric code makes toInt() throw.
                return DischargeType.values()
                    .firstOrNull { it.rawValue == dischargeType.toInt() }
                    ?: DischargeType.UNKNOWN
            }
    }
}
