/*
 * Adds extensions to Android's Address that pick a prefecture or city name. Each one tries the
 * structured fields first and then falls back to scanning the address lines with a regex.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.location.Address

fun Address.prefName(): String? {
    adminArea?.let {
        return it
    }
    // Matches 2–3 non-space characters ending in 都, 道, 府 or 県, and returns the first match in line
    // order.
    val prefPattern = Regex("(\\S{2,3}[都道府県])")
    for (i in 0..maxAddressLineIndex) {
        val line = getAddressLine(i)
        val results = prefPattern.find(line)
        results?.let {
            return it.groupValues[1]
        }
    }
    return null
}

fun Address.cityName(): String? {
    subAdminArea?.let {
        return it
    }
    locality?.let {
        return it
    }
    subLocality?.let {
        return it
    }
    // For example, a line "東京都千代田区..." captures the shortest run ending in 区, "千代田区";
    // subAdminArea, locality and subLocality win over this in that order.
    val pattern = Regex("\\S{2,3}[都道府県](\\S+?区)")
    for (i in 0..maxAddressLineIndex) {
        val line = getAddressLine(i)
        val results = pattern.find(line)
        results?.let {
            return it.groupValues[1]
        }
    }
    return null
}
