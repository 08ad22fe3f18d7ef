/*
 * Contract for one reading: raw string value, optional numeric parsings, and a validity check.
 */
package jp.co.sellabex.soraventi.model

interface AmedasProperty {
    val aqcCode: String?
    val value: String
    val floatValue: Float?
    val intValue: Int?
    fun checkedFloatValue(includeZero: Boolean): Float?
    fun isValid(): Boolean
}
