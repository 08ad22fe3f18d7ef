/*
 * Holds one species reading and the station that reported it. pubDate turns the integer date into
 * a Date through DateUtil.createDate on each read.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date

import jp.co.sellabex.soraventi.DateUtil

data class Species(
    val date: Int,
    val name: String,
    val code: String,
    val className: String,
    val devNormal: String?,
    val devLastYear: String?,
    val station: Station
) {

    val pubDate: Date
        get() = DateUtil.createDate(date)

    data class Station(
        val name: String,
        val code: String,
        val location: String,
        val status: String,
    )
}
