/*
 * Models weather data as an integer publication date plus lists of per-time observation and
 * forecast records. pubDate converts that integer through DateUtil on every read. The min and max
 * temperatures are computed lazily and cached. Each scans observations, then forecasts, and skips
 * entries whose temperature has no float value.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date
import kotlin.math.max
import kotlin.math.min

import jp.co.sellabex.soraventi.DateUtil

data class By1(
        val date: Int,
        val observations: List<Observation>,
        val forecasts: List<Forecast>)
{
    /**
     * Not cached, so each access builds a fresh Date from the raw integer.
     */
    val pubDate : Date get() = DateUtil.createDate(date)

    data class Observation(
                val date: ForecastDate,
                val windSpeed: ObservationValue,
                val windDirection: ObservationValue,
                val humidity: ObservationValue,
                val weather: ObservationValue,
                val snowFall: ObservationValue?,
                val precipitation: ObservationValue,
                val temperature: ObservationValue)

    data class Forecast(
                val date: ForecastDate,
                val windSpeed: ForecastValue,
                val windDirection: ForecastValue,
                val humidity: ForecastValue,
                val weather: ForecastValue,
                val snowFall: ForecastValue,
                val precipitation: ForecastValue,
                val temperature: ForecastValue,
                val probPrecipitation: ForecastValue?)

    /**
     * The delegate field is marked transient, so serializers that honor transient skip the cached
     * value and it is recomputed on first read.
     */
    @delegate:Transient
    val minTemperatureValue: Float by lazy {
        // Stays Float.MAX_VALUE when no temperature parses, for example when both lists are empty.
        var minTemperature = Float.MAX_VALUE
        for (observation in observations) {
            val fv = observation.temperature.floatValue
            if (fv != null) {
                minTemperature = min(minTemperature, fv)
            }
        }
        for (forecast in forecasts) {
            val fv = forecast.temperature.floatValue
            if (fv != null) {
                minTemperature = min(minTemperature, fv)
            }
        }
        minTemperature
    }

    @delegate:Transient
    val maxTemperatureValue: Float by lazy {
        // Starts at -Float.MAX_VALUE rather than Float.MIN_VALUE, which is the smallest positive
        // float. If nothing parses, this sentinel is what gets returned.
        var maxTemperature = -Float.MAX_VALUE
        for (observation in observations) {
            val fv = observation.temperature.floatValue
            if (fv != null) {
                maxTemperature = max(maxTemperature, fv)
            }
        }
        for (forecast in forecasts) {
            val fv = forecast.temperature.floatValue
            if (fv != null) {
                maxTemperature = max(maxTemperature, fv)
            }
        }
        maxTemperature
    }
}
