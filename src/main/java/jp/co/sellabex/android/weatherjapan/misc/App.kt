package jp.co.sellabex.android.weatherjapan.misc

import jp.co.sellabex.android.weatherjapan.BuildConfig
import jp.co.sellabex.android.weatherjapan.R

/** "name(code)", set by MainActivity.setupVersion */
var versionString = ""

/** The screenshot build */
fun isSnapshot(): Boolean {
    return BuildConfig.BUILD_TYPE == "snapshot"
}

/** Border colours of the focus cities, by position on the page */
val focusColorTable = listOf(
    R.color.focusColor1,
    R.color.focusColor2,
    R.color.focusColor3,
    R.color.focusColor4
)
