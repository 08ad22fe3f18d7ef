/*
 * Draws one column of the graph, so a row of these views forms a continuous line when neighbours
 * are given matching temperatures. Setters record only real value changes in changed, and
 * invalidateIfNeeded requests a redraw just when one happened since the last draw. In draw the
 * background color comes from the rounded current temperature, y positions map linearly from
 * minTemp at the bottom to maxTemp at the top, and each neighbour segment runs from the column
 * center toward the shared border.
 */
package jp.co.sellabex.android.weatherjapan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter

/**
 * One column of the temperature graph: a colored background, a point for the
 * current temperature and lines towards the neighbouring temperatures.
 */
open class GraphView : View {
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * Cleared at the end of draw, so a call to invalidateIfNeeded with no setter change in between
     * does nothing.
     */
    var changed = false

    var isLeftEdge = false
        set(value) {
            if (value != field) {
                changed = true
                field = value
            }
        }

    var isRightEdge = false
        set(value) {
            if (value != field) {
                changed = true
                field = value
            }
        }

    var isBeforeSun = false
        set(value) {
            if (value != field) {
                changed = true
                field = value
            }
        }

    var isAfterSun = false
        set(value) {
            if (value != field) {
                changed = true
                field = value
            }
        }

    var prevTemp: Float? = null
        set(value) {
            if (value != field) {
                changed = true
                field = value
            }
        }

    var nextTemp: Float? = null
        set(value) {
            if (value != field) {
                changed = true
                field = value
            }
        }

    var maxTemp = Int.MAX_VALUE
        set(value) {
            if (value != field) {
                changed = true
                field = value
            }
        }

    var minTemp = Int.MIN_VALUE
        set(value) {
            if (value != field) {
                changed = true
                field = value
            }
        }

    var currentTemp = Float.MIN_VALUE
        set(value) {
            if (value != field) {
                changed = true
                field = value
            }
        }

    fun invalidateIfNeeded() {
        if (changed) {
            invalidate()
        }
    }

    override fun draw(canvas: Canvas) {
        val density = resources.displayMetrics.density
        val paint = Paint()
        paint.color = ColorChart.color(Math.round(currentTemp))
        // Edge columns get a round rect for the outer half and a plain rect over the rest, which
        // squares off the inner corners so only the outer ones stay rounded.
        if (isLeftEdge) {
            canvas.drawRoundRect(
                RectF(density * 3, 0f, width.toFloat() / 2, height.toFloat()),
                density * 4,
                density * 4,
                paint
            )
            canvas.drawRect(Rect(density.toInt() * 7, 0, width, height), paint)
        } else
            if (isRightEdge) {
                canvas.drawRoundRect(
                    RectF(0f, 0f, width.toFloat() - density * 3, height.toFloat()),
                    density * 4,
                    density * 4,
                    paint
                )
                canvas.drawRect(Rect(0, 0, width / 2, height), paint)
            } else {
                canvas.drawRect(Rect(0, 0, width, height), paint)
            }

        val tempWidth = maxTemp - minTemp
        // Integer pixels per degree: height 300 and range 10..30 give 15; height 250 gives 12,
        // dropping the remainder.
        val tempToPixel = height / tempWidth
        val innerHeight = height
        // Measured up from the bottom: with height 300, minTemp 10 and 15 px per degree, 18
        // degrees lands at y = 300 - 8 * 15 = 180.
        val currentTempPixelTop = innerHeight - (TemperatureFormatter.integerFrom(currentTemp) - minTemp) * tempToPixel
        val baseX = width / 2

        paint.color = Color.WHITE
        canvas.drawCircle(
            baseX.toFloat(),
            currentTempPixelTop.toFloat(),
            density * 2,
            paint
        )
        paint.strokeWidth = density
        prevTemp?.let {
            // With 2 the segment ends at the midpoint between this and the previous point, where
            // the neighbouring column's own segment meets it; with 4 it covers a quarter of the
            // gap: current y 180 and previous y 120 give 150 or 165 at x = 0.
            val denomX = if (isAfterSun) {
                4f
            } else {
                2f
            }
            val prevTempPixelTop = innerHeight - (TemperatureFormatter.integerFrom(it) - minTemp) * tempToPixel
            val pixelDifference = currentTempPixelTop - prevTempPixelTop
            canvas.drawLine(
                0f,
                (currentTempPixelTop - pixelDifference / denomX).toFloat(),
                baseX.toFloat(),
                currentTempPixelTop.toFloat(),
                paint
            )
        }
        nextTemp?.let {
            // Mirror of the left segment, ending at the right border with the same halving or
            // quartering.
            val denomX = if (isBeforeSun) {
                4f
            } else {
                2f
            }
            val nextTempPixelTop = innerHeight - (TemperatureFormatter.integerFrom(it) - minTemp) * tempToPixel
            val pixelDifference = currentTempPixelTop - nextTempPixelTop
            canvas.drawLine(
                baseX.toFloat(),
                currentTempPixelTop.toFloat(),
                width.toFloat(),
                (currentTempPixelTop - pixelDifference / denomX).toFloat(),
                paint
            )
        }

        changed = false
    }


}
