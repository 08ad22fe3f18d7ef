/*
 * Callback contract for MapLayer's down, up, long-press and long-press-canceled events.
 */
package jp.co.sellabex.android.weatherjapan

import android.graphics.Point

interface OnMapGestureListener {
  /**
   * Returning true asks MapLayer to track the touch for a long press.
   */
  fun onTouchDown(point: Point): Boolean
  fun onTouchUp(point: Point)
  fun onLongPress(point: Point)
  fun onLongPressCanceled()
}
