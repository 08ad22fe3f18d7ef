package jp.co.sellabex.android.weatherjapan

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.sellabex.android.weatherjapan.misc.Utilities

/**
 * 5dp on each side of a focus city, so neighbours sit 10dp apart.
 */
class FocusCityDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = Utilities.convertDpToPixel(view.context, 5)
        outRect.set(space, 0, space, 0)
    }
}
