/*
 * Groups typhoons under one integer date, which pubDate converts through DateUtil.createDate.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date

import jp.co.sellabex.soraventi.DateUtil

data class TyphoonData(
    val date: Int,
    val typhoons: List<Typhoon>,
) {

    val pubDate: Date
        get() = DateUtil.createDate(date)
}
