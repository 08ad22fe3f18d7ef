/*
 * Holds a pollen report whose forecasts are picked for today and tomorrow through DateUtil, each
 * exposing a numeric level.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date

import jp.co.sellabex.soraventi.DateUtil

data class Pollen(
    val date: Int,
    val description: String,
    val forecasts: List<Forecast>
) {
    val pubDate: Date
        get() = DateUtil.createDate(date)

    /**
     * Takes the first forecast whose date DateUtil places in today, or null when none matches;
     * tomorrow works the same way.
     */
    val today: Forecast?
        get() = forecasts.find { DateUtil.isDateInToday(it.date.date) }

    val tomorrow: Forecast?
        get() = forecasts.find { DateUtil.isDateInTomorrow(it.date.date) }

    data class Forecast(
        val date: ForecastDate,
        val pollen: PollenValue
    ) {
        /**
         * Parses the level, mapping 99 to 0 and non-numeric text to null: "99" gives 0, "3" gives
         * 3.
         */
        val levelValue
            get() =
                this.pollen.value.toIntOrNull()?.let { if (it == 99) 0 else it }

        data class PollenValue(
            val value: String,
            val type: String
        )
    }
}
