/*
 * Turns single-finger touches on this view into down, up, long-press and long-press-canceled
 * callbacks on gestureListener. A down that the listener accepts records the point, builds a
 * square tolerance box around it and posts onLongPress on the main handler after LONG_PRESS_DELAY.
 * A second pointer, a move out of the box or a cancel event removes that pending runnable and
 * reports cancellation, while an up removes it and reports the release.
 */
package jp.co.sellabex.android.weatherjapan

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Half-width of the tolerance box in dp, converted to pixels by screen density on each down; at
 * density 2 it gives 30 px, so a 60 px square.
 */
val markerDelta = 15f

class MapLayer : View {
  var gestureListener: OnMapGestureListener? = null

  val LONG_PRESS_DELAY = 500L

  var waitLongPress = false
  var longPressed = false

  val mainHandler = Handler(Looper.getMainLooper())

  var boundaries = Rect(0, 0, 0, 0)
  var initialPoint = Point(0, 0)

  /**
   * Runs on the main thread once the finger has stayed inside the box for the delay; setting
   * longPressed keeps cancel() able to report a later cancellation after the long press has fired.
   */
  var onLongPress = Runnable {
    gestureListener?.onLongPress(initialPoint)
    waitLongPress = false
    longPressed = true
  }

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Multi-touch ends any tracked gesture and leaves the event unhandled.
    if (event.pointerCount != 1) {
      cancel()
      return false
    }

    gestureListener?.let {
      var pt = Point(event.x.toInt(), event.y.toInt())
      when (event.action) {
        // Only a down the listener accepts is tracked, and returning true is what makes this view
        // receive the following move and up events.
        MotionEvent.ACTION_DOWN -> if (it.onTouchDown(pt)) {
          waitLongPress = true
          longPressed = false

          val scale = this.resources.displayMetrics.density
          val deltaPx = (markerDelta * scale).toInt()
          boundaries = Rect(pt.x - deltaPx, pt.y - deltaPx, pt.x + deltaPx, pt.y + deltaPx)
          initialPoint = pt
          mainHandler.postDelayed(onLongPress, LONG_PRESS_DELAY)

          return true
        }
        MotionEvent.ACTION_MOVE -> if (!boundaries.contains(pt.x, pt.y)) {
          cancel()
        }
        // Removing the runnable means a release within 500 ms never fires onLongPress; onTouchUp
        // is reported whether or not the long press fired, and no cancellation is sent.
        MotionEvent.ACTION_UP -> {
          mainHandler.removeCallbacks(onLongPress)
          it.onTouchUp(pt)
          waitLongPress = false
          longPressed = false
        }
        MotionEvent.ACTION_CANCEL -> cancel()
      }
    }

    return false
  }

  private fun cancel() {
    // Guarded by the flags so repeated moves outside the box or a cancel with no tracked gesture
    // report onLongPressCanceled at most once.
    if (waitLongPress || longPressed) {
      mainHandler.removeCallbacks(onLongPress)
      gestureListener?.onLongPressCanceled()
      waitLongPress = false
      longPressed = false
    }
  }
}
