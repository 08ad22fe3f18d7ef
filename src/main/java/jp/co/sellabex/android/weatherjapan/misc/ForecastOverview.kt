/*
 * Wraps a list of 24-hour forecasts for an area and picks the entries that fall on today or
 * tomorrow, judging each by its start time given in seconds. The today and tomorrow lookups feed
 * the telop id getters and the icon lookup, which turns a telop id into a drawable through
 * getTelopIconResId.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.content.res.Resources
import java.util.Calendar
import java.util.Date
import jp.co.sellabex.soraventi.model.ForecastArea
import jp.co.sellabex.soraventi.model.ForecastValue

data class ForecastOverview(
    val area: ForecastArea,
    val forecasts: List<OverViewBy24Forecast>,
    val date: Int,
    val temperature: ForecastValue
) {
    /**
     * Returns the first entry whose start time, turned from seconds into milliseconds, DateUtil
     * places in today, or null when none matches or the list is empty.
     */
    fun todayForecast(): OverViewBy24Forecast? {
        for (forecast in forecasts) {
            val date = Date(forecast.date.from * 1000L)
            if (DateUtil.isDateInToday(date)) {
                return forecast
            }
        }
        return null
    }

    fun todayTelopId(): String? {
        return this.todayForecast()?.weather?.value
    }

    fun todayTelopIconResId(resources: Resources, size: String): Int? {
        val forecast = this.todayForecast() ?: return null
        val value = forecast.weather.value
        val date = Date(forecast.date.from * 1000L)
        val cal = Calendar.getInstance(DateUtil.jstTimeZone)
        cal.time = date
        // A forecast starting at 17:00 or later in the JST zone asks for the night icon (suffix
        // _n) and falls back to the day icon when no night drawable exists.
        return if (cal.get(Calendar.HOUR_OF_DAY) >= 17) {
            resources.getTelopIconResId(value, size, "_n") ?: resources.getTelopIconResId(
                value,
                size
            )
        } else {
            resources.getTelopIconResId(value, size)
        }
    }

    fun tomorrowForecast(): OverViewBy24Forecast? {
        for (forecast in forecasts) {
            val date = Date(forecast.date.from * 1000L)
            if (DateUtil.isDateInTomorrow(date)) {
                return forecast
            }
        }
        return null
    }

    fun tomorrowTelopId(): String? {
        return this.tomorrowForecast()?.weather?.value
    }
}
