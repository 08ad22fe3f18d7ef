/*
 * Pairs an integer date with a description that may be null.
 */
package jp.co.sellabex.soraventi.model

/**
 * Equality and hashing compare both fields, including a null description.
 */
data class Week (
    val date: Int,
    val description: String?
)
