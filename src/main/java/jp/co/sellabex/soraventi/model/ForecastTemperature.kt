/*
 * Holds a forecast temperature string and optional offset, rounded to whole numbers for display.
 */
package jp.co.sellabex.soraventi.model

import kotlin.math.roundToInt

data class ForecastTemperature(val value: String, val offset: Double?, val time: Int?) {
    val roundString: String
        get() = value.toFloatOrNull()?.roundToInt()?.toString().orEmpty()

    val offsetString: String?
        get() =
            offset?.roundToInt()?.let { intValue ->
                when {
                    // Example: an offset of 2.6 gives "+3", -0.4 rounds to 0 and gives "±0", and a
                    // null offset gives null.
                    intValue == 0 -> "±0"

                    intValue > 0 -> "+$intValue"

                    else -> intValue.toString()
                }
            }
}
