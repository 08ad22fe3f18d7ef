/*
 * Base class that holds an observer location, a base date and the rise, meridian and set times of
 * a body. refresh fills those three times by calling calculateTime once per Movement from the same
 * starting estimate, and subclasses supply the real computation by overriding calculateTime and
 * refreshStarLocation. The no-argument refresh reuses the stored latLng with the current time and
 * does nothing until a location has been set.
 */
package jp.co.sellabex.android.weatherjapan

import com.google.android.gms.maps.model.LatLng

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

open class Star{
  class Location(var altitude: Double, var azimuth: Double)

  /**
   * The sign of rawValue is what Sun uses to pick the side of the meridian: positive for rise,
   * zero for the meridian passage, negative for set.
   */
  protected enum class Movement(val rawValue: Int) {
    Rise(1),
    Meridian(0),
    Set(-1);
  }

  protected class HourAngle(var tk: Double, var ts: Double)

  var timeZone: TimeZone = TimeZone.getDefault()
  /**
   * Passed alongside timeZone to the date helpers used by Sun; it stays 0.0 unless set.
   */
  var timeZoneHour = 0.0

  var latLng: LatLng? = null
  var baseDate: Date? = null

  //出、南中、入の時刻
  var riseDate: Date? = null
  var meridianDate: Date? = null
  var setDate: Date? = null

  var visible = false
  var starLocation: Location? = null

  fun refresh(){
    refresh(latLng)
  }

  fun refresh(latLng: LatLng?){
    refresh(latLng, Date())
  }

  open fun refresh(latLng: LatLng?, date: Date){
    if(latLng == null) return
    this.latLng = latLng
    this.baseDate = date

    // The starting estimate is the last second of the base date's day in timeZone, so any time on
    // a given day starts the search at 23:59:59 that day.
    val calendar = Calendar.getInstance(timeZone)
    calendar.time = date
    calendar.set(Calendar.HOUR_OF_DAY, 23)
    calendar.set(Calendar.MINUTE, 59)
    calendar.set(Calendar.SECOND, 59)
    val time = calendar.time

    //出::南中::入の時刻を求める
    riseDate = calculateTime(time, latLng, Movement.Rise)
    meridianDate = calculateTime(time, latLng, Movement.Meridian)
    setDate = calculateTime(time, latLng, Movement.Set)
  }

  open fun refreshStarLocation(latLng: LatLng?, date: Date){
    starLocation = Location(0.0, 0.0)
  }

  /**
   * The base implementation returns the starting estimate unchanged, so all three times come out
   * as 23:59:59 on the base day.
   */
  protected open fun calculateTime(date: Date, latLng: LatLng, type: Movement): Date {
    return date
  }
}
