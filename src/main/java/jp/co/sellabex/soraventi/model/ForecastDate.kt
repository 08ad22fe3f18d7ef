/*
 * A forecast time span with an integer start and an optional end, turned into Date on each read.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date
import jp.co.sellabex.soraventi.DateUtil

data class ForecastDate(val from: Int, val to: Int?) {
    val fromDate: Date
        get() = DateUtil.createDate(from)

    val date: Date
        get() = fromDate

    val toDate: Date?
        get() = to?.let { DateUtil.createDate(it) }
}
