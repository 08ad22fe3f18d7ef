/*
 * Pairs one forecast period's dates with its weather value, the telop id.
 */
package jp.co.sellabex.android.weatherjapan.misc

import jp.co.sellabex.soraventi.model.ForecastDate
import jp.co.sellabex.soraventi.model.ForecastValue

data class OverViewBy24Forecast(val date: ForecastDate, val weather: ForecastValue)
