package jp.co.sellabex.android.weatherjapan.misc

import java.util.Date
import java.util.TimeZone
import kotlin.math.PI
import kotlin.math.floor

/*
 * Low-precision solar ephemeris: apparent ecliptic longitude and log10 of the distance as series
 * in Julian years from J2000.0, and the local sidereal time. Angles are in degrees.
 */

const val DAY_INTERVAL = 86400
const val F_DAY_INTERVAL = 86400.0

/** Difference TT - UT in seconds (about 69 s in the 2020s) */
private const val DELTA_T = 69.0

private const val RAD = PI / 180.0

fun SIN(x: Double) = Math.sin(x * RAD)
fun COS(x: Double) = Math.cos(x * RAD)
fun TAN(x: Double) = Math.tan(x * RAD)
fun ASIN(x: Double) = Math.asin(x) / RAD
fun ACOS(x: Double) = Math.acos(x) / RAD
fun ATAN(x: Double) = Math.atan(x) / RAD

/** Days from 2000-01-01 to the date's day in timeZone */
private fun getDayNumber(date: Date, timeZone: TimeZone): Double {
    val localTime = date.time + timeZone.getOffset(date.time)
    return floor(localTime / (DAY_INTERVAL * 1000.0)) - 10957.0
}

/**
 * The time of day in timeZone as a fraction of a day: 18:00 gives 0.75.
 */
fun getDayTimeDate(date: Date, timeZone: TimeZone): Double {
    val localTime = date.time + timeZone.getOffset(date.time)
    return (localTime - floor(localTime / (DAY_INTERVAL * 1000.0)) * DAY_INTERVAL * 1000.0) / (DAY_INTERVAL * 1000.0)
}

/**
 * Julian years (TT) from J2000.0; timeZoneHour is timeZone's offset from UT in hours.
 */
fun getJulianYear(date: Date, timeZone: TimeZone, timeZoneHour: Double): Double {
    val days = getDayNumber(date, timeZone) + getDayTimeDate(date, timeZone) - 0.5 - timeZoneHour / 24.0
    return (days + DELTA_T / F_DAY_INTERVAL) / 365.25
}

private val longitudeTerms = arrayOf(
    doubleArrayOf(0.0200, 355.05, 719.981),
    doubleArrayOf(0.0048, 234.95, 19.341),
    doubleArrayOf(0.0020, 247.1, 329.64),
    doubleArrayOf(0.0018, 297.8, 4452.67),
    doubleArrayOf(0.0018, 251.3, 0.20),
    doubleArrayOf(0.0015, 343.2, 450.37),
    doubleArrayOf(0.0013, 81.4, 225.18),
    doubleArrayOf(0.0008, 132.5, 659.29),
    doubleArrayOf(0.0007, 153.3, 90.38),
    doubleArrayOf(0.0007, 206.8, 30.35),
    doubleArrayOf(0.0006, 29.8, 337.18),
    doubleArrayOf(0.0005, 207.4, 1.50),
    doubleArrayOf(0.0005, 291.2, 22.81),
    doubleArrayOf(0.0004, 234.9, 315.56),
    doubleArrayOf(0.0004, 157.3, 299.30),
    doubleArrayOf(0.0004, 21.1, 720.02),
    doubleArrayOf(0.0003, 352.5, 1079.97),
    doubleArrayOf(0.0003, 329.7, 44.43)
)

/**
 * The sun's apparent ecliptic longitude in degrees (not wrapped).
 */
fun getSunLongitude(jy: Double): Double {
    var lon = 280.4603 + 360.00769 * jy + (1.9146 - 0.00005 * jy) * SIN(357.538 + 359.991 * jy)
    for (term in longitudeTerms) {
        lon += term[0] * SIN(term[1] + term[2] * jy)
    }
    return lon
}

/**
 * log10 of the sun's distance in AU.
 */
fun getQ(jy: Double): Double {
    return (0.007256 - 0.0000002 * jy) * SIN(267.54 + 359.991 * jy) +
            0.000091 * SIN(265.1 + 719.98 * jy) +
            0.000030 * SIN(90.0) +
            0.000013 * SIN(27.8 + 4452.67 * jy) +
            0.000007 * SIN(254.0 + 450.4 * jy) +
            0.000007 * SIN(156.0 + 329.6 * jy)
}

/**
 * Local sidereal time in degrees (not wrapped) at dayTime of the date's day in timeZone, for an
 * east longitude in degrees.
 */
fun getSiderealTime(date: Date, timeZone: TimeZone, timeZoneHour: Double, longitude: Double, dayTime: Double): Double {
    val days = getDayNumber(date, timeZone) + dayTime - 0.5 - timeZoneHour / 24.0
    val t = days / 36525.0
    return 280.46061837 + 360.98564736629 * days + 0.000387933 * t * t + longitude
}

/** A step below 0.00005 day (about 4 seconds) ends the iteration. */
fun isConverged(step: Double): Boolean {
    return step < 0.00005
}
