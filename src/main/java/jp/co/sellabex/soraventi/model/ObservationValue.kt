/*
 * Wraps one observed reading whose typed accessors all return null unless its error code marks it
 * valid.
 */
package jp.co.sellabex.soraventi.model

import jp.co.sellabex.soraventi.ForecastConverter

data class ObservationValue(
    val value: String,
    val errorCode: String
) {
    /**
     * Valid only when errorCode parses to a number below 8: "0" or "7" pass, while "8" or "" fail.
     */
    val isValid
        get() = errorCode.toIntOrNull().let { it != null && it < 8 }

    val floatValue
        get() = if (isValid) this.value.toFloatOrNull() else null

    val intValue
        get() = if (isValid) this.value.toIntOrNull() else null

    val speedLevel
        get() = if (isValid) floatValue?.let { ForecastConverter.windSpeedLevel(it) } else null
}
