/*
 * Paints a light-gray header cell whose corners are rounded only on the sides flagged as edges, so
 * neighbouring cells join into one strip. Edges are inset 3dp and use a 4dp radius.
 */
package jp.co.sellabex.android.weatherjapan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class DateHeaderView : View {
    constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int) : super(context, attributes, defStyleAttr)
    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)
    constructor(context: Context) : super(context)

    /**
     * Setting these does not redraw the view; the next draw uses them.
     */
    var isLeftEdge = false
    var isRightEdge = false

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        val density = resources.displayMetrics.density
        val paint = Paint()
        paint.color = resources.getColor(R.color.appLightGray, null)

        if (isLeftEdge && isRightEdge) {
            canvas.drawRoundRect(3 * density, 0f, width.toFloat() - (3 * density), height.toFloat(), 4 * density, 4 * density, paint)
        } else if (isLeftEdge) {
            // The rounded shape covers the left half. The plain rect covers the right side, hiding
            // its rounded corners. density is truncated before scaling, so at 2.625 the rect
            // starts at 14 px.
            canvas.drawRoundRect(3 * density, 0f, width.toFloat() / 2, height.toFloat(), 4 * density, 4 * density, paint)
            canvas.drawRect(Rect(density.toInt() * 7, 0, width, height), paint)
        } else if (isRightEdge) {
            canvas.drawRoundRect(0f, 0f, width.toFloat() - (3 * density), height.toFloat(), 4 * density, 4 * density, paint)
            // Mirrors the left-edge case, with the square half on the left.
            canvas.drawRect(Rect(0, 0, width / 2, height), paint)
        } else {
            canvas.drawRect(Rect(0, 0, width, height), paint)
        }
    }
}
