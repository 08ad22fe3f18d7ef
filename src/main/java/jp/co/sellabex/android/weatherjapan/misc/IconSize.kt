/*
 * Icon size labels, kept as strings rather than numbers.
 */
package jp.co.sellabex.android.weatherjapan.misc

object IconSize {
    val small = "30"
    val large = "44"
}
