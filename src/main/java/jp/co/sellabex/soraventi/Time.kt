/*
 * Time unit constants as Long values, with each derived value built from the ones above it. For
 * example, secondsInDay = 24 × 3600 = 86400 and millisecondsInDay = 86,400,000.
 */
package jp.co.sellabex.soraventi

object Time {
        val milliseconds = 1000L
        val secondsInMinute = 60L
        val minutesInHour = 60L
        val hoursInDay = 24L
        val secondsInHour = secondsInMinute * minutesInHour
        val secondsInDay = hoursInDay * secondsInHour
        val millisecondsInMinute = milliseconds * secondsInMinute
        val millisecondsInHour = milliseconds * secondsInHour
        val millisecondsInDay = milliseconds * secondsInDay
    }
