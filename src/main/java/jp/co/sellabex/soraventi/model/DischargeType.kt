/*
 * Kinds of electrical discharge, each tied to an integer code.
 */
package jp.co.sellabex.soraventi.model

/**
 * 放電の種類
 */
enum class DischargeType(val rawValue: Int) {
    CLOUD0(0),
    CLOUD1(1),
    GROUND(4),
    UNKNOWN(-1)
}
