/*
 * Small view helpers for dp-to-pixel conversion and single-line ellipsized text.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.content.Context
import android.text.TextUtils
import android.widget.TextView

object Utilities {

    fun convertDpToPixel(context: Context, dp: Int): Int {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5 px.
        return (dp * metrics.density + 0.5f).toInt()
    }

    fun setOneLineAndEllipsisForTextView(tv: TextView) {
        tv.setHorizontallyScrolling(true)
        tv.setLines(1)
        tv.ellipsize = TextUtils.TruncateAt.END
    }
}
