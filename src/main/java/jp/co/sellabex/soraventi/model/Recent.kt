/*
 * Pairs an integer date with a description that may be null.
 */
package jp.co.sellabex.soraventi.model

data class Recent(
    val date: Int,
    val description: String?
)
