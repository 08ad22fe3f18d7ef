/*
 * Identifies a forecast area by its code; the name may be null.
 */
package jp.co.sellabex.soraventi.model

data class ForecastArea(
        val name: String?,
        val code: String
)
