/*
 * Wraps a raw text value and parses it on each read; text that does not parse gives null.
 */
package jp.co.sellabex.soraventi.model

data class ForecastValue(val value: String) {
    val floatValue: Float?
        get() = value.toFloatOrNull()

    val intValue: Int?
        get() = value.toIntOrNull()
}
