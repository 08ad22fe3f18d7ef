/*
 * Holds six-hour forecasts with an integer publish time, and sorts them into today and tomorrow by
 * each forecast's start date.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date
import jp.co.sellabex.soraventi.DateUtil

data class By6(
        val date: Int,
        val forecasts: List<Forecast>
) {
    val pubDate: Date
        get() = DateUtil.createDate(date)

    /**
     * This is filtered again on each read, and a forecast can land in neither list.
     */
    val today: List<Forecast>
        get() = forecasts.filter { DateUtil.isDateInToday(it.date.date) }

    val tomorrow: List<Forecast>
        get() = forecasts.filter { DateUtil.isDateInTomorrow(it.date.date) }

    data class Forecast(
            val date: ForecastDate,
            val probPrecip: ForecastValue, // 降水確率
            val weather: ForecastWeather
    )
}
