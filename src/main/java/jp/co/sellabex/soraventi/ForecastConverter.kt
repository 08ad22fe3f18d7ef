package jp.co.sellabex.soraventi

object ForecastConverter {
    /**
     * JMA wind-strength bands in m/s: 0 below 10, 1 from 10, 2 from 15, 3 from 20, 4 from 30.
     */
    fun windSpeedLevel(speed: Float): Int = when {
        speed < 10 -> 0
        speed < 15 -> 1
        speed < 20 -> 2
        speed < 30 -> 3
        else -> 4
    }

    /**
     * WBGT level 1 to 5.
     */
    fun heatStrokeText(level: Int): String = listOf("Almost safe", "Caution", "Warning", "Severe warning", "Danger")[level - 1]
}
