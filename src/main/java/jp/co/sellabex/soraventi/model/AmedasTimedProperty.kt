/*
 * Adds time text and a Date whose getter may throw ParseException.
 */
package jp.co.sellabex.soraventi.model

import java.text.ParseException
import java.util.Date

interface AmedasTimedProperty: AmedasProperty {
    @get:Throws(ParseException::class)
    val date: Date
    val time: String
}
