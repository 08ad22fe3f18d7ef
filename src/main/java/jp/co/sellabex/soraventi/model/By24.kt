/*
 * Holds a 24-hour forecast as an integer publication date plus a list of daily entries, each
 * combining precipitation probability, wind, weather, temperatures and optional wave and accuracy
 * values. The publication time becomes a Date only when asked for, and today and tomorrow are
 * found by scanning the list on every access.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date

import jp.co.sellabex.soraventi.DateUtil

/**
 * 24時間天気予報データ
 */
data class By24(
    val date: Int,
    val forecasts: List<Forecast>,
) {
    /**
     * 発表日時 [Date] を取得する
     */
    fun getPubDate(): Date {
        // DateUtil converts the integer on every call, and nothing is cached.
        return DateUtil.createDate(date)
    }

    /**
     * 今日の天気
     */
    val today: Forecast?
        get() {
            // Recomputed on every read; the first matching entry wins, and null means none
            // matched.
            return forecasts.find { forecast ->
                DateUtil.isDateInToday(forecast.date.date)
            }
        }

    /**
     * 明日の天気
     */
    val tomorrow: Forecast?
        get() {
            // Same linear search as today, giving null when no entry is for tomorrow.
            return forecasts.find { forecast ->
                DateUtil.isDateInTomorrow(forecast.date.date)
            }
        }

    /**
     * １日分
     */
    data class Forecast(
        val date: ForecastDate,
        val probPrecip: ForecastValue,
        val synopsisWind: ForecastValue,
        val weather: ForecastWeather,
        val temperature: Temperature,
        val wave: ForecastValue?,
        val accuracyIndex: ForecastValue?,
    ) {
        /**
         * 気温
         */
        data class Temperature(
            val max: ForecastTemperature,
            val min: ForecastTemperature,
            val daytimeMax: ForecastTemperature?,
            val morningMin: ForecastTemperature?,
        )
    }
}
