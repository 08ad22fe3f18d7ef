/*
 * Converts server epoch seconds to Date, and compares and formats dates in the Asia/Tokyo zone, so
 * day boundaries and shown times do not depend on the device's zone.
 */
package jp.co.sellabex.soraventi

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Dates from the server are epoch seconds; days are counted in Japan time.
 */
object DateUtil {
    val jstTimeZone: TimeZone = TimeZone.getTimeZone("Asia/Tokyo")

    fun createDate(time: Int) = Date(time * Time.milliseconds)

    /**
     * Allows fractional seconds; toLong truncates the product toward zero.
     */
    fun createDate(time: Double) = Date((time * Time.milliseconds).toLong())

    fun isSameDate(date1: Date, date2: Date): Boolean {
        val cal1 = Calendar.getInstance(jstTimeZone).apply { time = date1 }
        val cal2 = Calendar.getInstance(jstTimeZone).apply { time = date2 }
        // Year plus day-of-year identifies the Tokyo calendar day, so 23:30 and 00:30 on the next
        // Tokyo day count as different dates.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }

    fun isDateInToday(date: Date) = isSameDate(date, Date())

    fun isDateInTomorrow(date: Date): Boolean {
        val tomorrow = Calendar.getInstance(jstTimeZone).apply { add(Calendar.DATE, 1) }
        return isSameDate(date, tomorrow.time)
    }

    /**
     * SimpleDateFormat(pattern) uses the default locale for names such as the EEE weekday.
     */
    fun createDateFormat(pattern: String) = SimpleDateFormat(pattern).apply { timeZone = jstTimeZone }

    fun dateTimeFormat(): DateFormat = createDateFormat("yyyy/MM/dd HH:mm")
}
