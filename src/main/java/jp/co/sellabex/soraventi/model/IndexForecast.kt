/*
 * Groups a pollen forecast and a heat-stroke forecast; either may be absent.
 */
package jp.co.sellabex.soraventi.model

data class IndexForecast(
    val pollen: Pollen.Forecast?,
    val heatStroke: HeatStroke.Forecast?,
)
