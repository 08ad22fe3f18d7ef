/*
 * Resolves telop drawables by name at run time and reads a tablet flag.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.content.res.Resources
import jp.co.sellabex.android.weatherjapan.R

val resourcePackageName = "jp.co.sellabex.android.weatherjapan"

fun Resources.getTelopIconResId(value: String, size: String, suffix: String = ""): Int? {
    // Returns null until WeatherIcon.setup has filled iconList, or when the id is not in it.
    val iconName = WeatherIcon.iconList[value] ?: return null

    // Icon abc with suffix _n and size 30 looks up drawable telop_abc_n_30; getIdentifier gives 0
    // when it is absent, which becomes null.
    val resId = this.getIdentifier(
        "telop_" + iconName + suffix + "_" + size,
        "drawable",
        resourcePackageName
    )

    return if (resId > 0) resId else null
}

fun Resources.isTablet(): Boolean {
    return getBoolean(R.bool.is_tablet)
}
