/*
 * Severity levels of weather cautions, each tied to an integer code.
 */
package jp.co.sellabex.soraventi.model

/**
 * 気象注意報の種類
 */
enum class CautionType(val rawValue: Int) {
    ADVISORY(1),
    WARNING(2),
    EMERGENCY(4);
}
