/*
 * Pairs an image file with a numeric date, converted to Date on each read.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date
import jp.co.sellabex.soraventi.DateUtil

data class ImageJson(val file: String, val date: Int) {
    val pubDate: Date
        get() = DateUtil.createDate(date)
}
