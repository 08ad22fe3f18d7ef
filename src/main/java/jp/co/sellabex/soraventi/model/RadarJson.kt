/*
 * Describes a radar grid by its row and column counts, with its publication time exposed as a
 * Date.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date

import jp.co.sellabex.soraventi.DateUtil

data class RadarJson(
    val date: Int,      // UNIX time
    val numRows: Int,
    val numCols: Int
) {
    val pubDate: Date
        get() = DateUtil.createDate(date)
}
