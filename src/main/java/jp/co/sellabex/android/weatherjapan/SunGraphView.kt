/*
 * Draws one temperature cell of a graph. The whole view is filled with the ColorChart colour of
 * the rounded previous temperature, then a white line one dp wide is drawn from the previous
 * toward the next temperature, scaled between the inherited minTemp and maxTemp. Nothing is drawn
 * unless both temperatures are set, and changed is cleared after every draw.
 */
package jp.co.sellabex.android.weatherjapan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter

class SunGraphView : GraphView {
  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

  override fun draw(canvas: Canvas) {
    val scale = this.resources.displayMetrics.density
    val range = maxTemp - minTemp
    // Pixels per degree; with a height of 200 and a range from 10 to 30 this gives 10, so 20
    // degrees maps to y = 200 - 10 * 10 = 100.
    val unitHeight = height / range
    // Copied into locals so the null checks smart-cast them for the rest of the block.
    val prevTemp = this.prevTemp
    val nextTemp = this.nextTemp

    if (prevTemp != null && nextTemp != null) {
      val paint = Paint()
      val color = ColorChart.color(Math.round(prevTemp))
      paint.color = color
      val rect = Rect(0,0,width, height)
      canvas.drawRect(rect, paint)

      val from = height - (TemperatureFormatter.integerFrom(prevTemp) - minTemp) * unitHeight
      val to = height - unitHeight * (TemperatureFormatter.integerFrom(nextTemp) - minTemp)

      paint.color = Color.WHITE
      paint.strokeWidth = scale

      // The line covers only the middle half of the rise, starting a quarter of the way in and
      // ending a quarter short, so from = 150 and to = 50 draw from y 125 to y 75.
      val dt = (to - from) / 4f
      canvas.drawLine(0f, from + dt, width.toFloat(), to - dt, paint)
    }

    // Clears the inherited changed flag after each draw, including when nothing was drawn.
    changed = false
  }
}
