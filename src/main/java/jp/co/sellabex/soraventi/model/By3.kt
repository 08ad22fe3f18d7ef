/*
 * Holds a 3-hour forecast as an integer publication date plus a list of entries, each with
 * weather, temperature, and wind direction and speed kept as strings. getPubDate converts the
 * integer through DateUtil when called.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date

import jp.co.sellabex.soraventi.DateUtil

/**
 * ３時間天気予報データ
 */
data class By3(
    val date: Int,
    val forecasts: List<Forecast>,
) {
    /**
     * 発表日時 [Date] を取得する
     */
    fun getPubDate(): Date {
        // Computed on each call rather than stored.
        return DateUtil.createDate(date)
    }

    /**
     * 予報１件分
     */
    data class Forecast(
        val date: ForecastDate,
        val weather: ForecastWeather,
        val temperature: ForecastValue,
        val windDirection: WindDirection,
        val windSpeed: WindSpeed,
    ) {
        /**
         * 風向き
         */
        data class WindDirection(
            val octal: String,
            val value: String,
        )

        /**
         * 風速
         */
        data class WindSpeed(
            val windScale: String,
            val value: String,
        )
    }
}
