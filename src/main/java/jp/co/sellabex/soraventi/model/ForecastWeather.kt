/*
 * Pairs a forecast weather value with an accompanying option string.
 */
package jp.co.sellabex.soraventi.model

data class ForecastWeather(val value: String, val option: String)
