/*
 * Holds one hour of weather data, flagged by isObservation, with nullable readings; speedLevel is
 * null when wind speed is missing.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date
import jp.co.sellabex.soraventi.ForecastConverter

data class HourItem(
    val isObservation: Boolean,
    val date: Date,
    val weather: String,
    val temperature: Float?,
    val precipitation: Float?,
    val probPrecipitation: Int?,
    val humidity: Int?,
    val windSpeed: Float?,
    val windDirection: Float?,
    val prevDayTemperature: Float?,
) {
    val speedLevel: Int?
        get() = windSpeed?.let { ForecastConverter.windSpeedLevel(it) }
}
