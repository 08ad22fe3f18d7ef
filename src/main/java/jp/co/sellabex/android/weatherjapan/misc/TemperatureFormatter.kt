/*
 * Formats Celsius inputs in the unit chosen in the default preferences, converting, rounding and
 * appending a unit sign.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

object TemperatureFormatter {

    var pref: SharedPreferences? = null

    fun setup(context: Context) {
        this.pref = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun convert(value: Float): Float {
        // For Fahrenheit, 20 becomes 20 / 5 * 9 + 32 = 68.
        return if (isCelsius()) value else value / 5 * 9 + 32
    }

    fun integerFrom(value: Float): Int {
        return Math.round(this.convert(value))
    }

    fun stringFrom(value: Float): String {
        return this.integerFrom(value).toString()
    }

    fun stringWithUnitFrom(value: Float): String {
        val unit = if (isCelsius()) "ºC" else "ºF"
        return this.stringFrom(value) + unit
    }

    fun isCelsius(): Boolean {
        // Before setup, or when temperatureUnit is unset (default "0"), Celsius is used.
        val pref = pref ?: return true
        return pref.getString("temperatureUnit", "0")?.toInt() == 0
    }
}
