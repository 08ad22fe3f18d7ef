/*
 * Computes sunrise, solar culmination and sunset by iterative refinement. Each pass takes the
 * sun's hour angle at the current estimate, compares it with the hour angle that the wanted event
 * needs, turns the difference into a fraction of a day and shifts the estimate until isConverged
 * accepts the step. getHourAngle derives the sun's right ascension and declination from its
 * ecliptic longitude and the obliquity, then the local sidereal time and the event hour angle.
 * Angles are in degrees throughout, as the 360 wraps and the 23.44 obliquity show.
 */
package jp.co.sellabex.android.weatherjapan

import com.google.android.gms.maps.model.LatLng

import java.util.Calendar
import java.util.Date

import jp.co.sellabex.android.weatherjapan.misc.ACOS
import jp.co.sellabex.android.weatherjapan.misc.ASIN
import jp.co.sellabex.android.weatherjapan.misc.ATAN
import jp.co.sellabex.android.weatherjapan.misc.COS
import jp.co.sellabex.android.weatherjapan.misc.DAY_INTERVAL
import jp.co.sellabex.android.weatherjapan.misc.F_DAY_INTERVAL
import jp.co.sellabex.android.weatherjapan.misc.SIN
import jp.co.sellabex.android.weatherjapan.misc.TAN
import jp.co.sellabex.android.weatherjapan.misc.getDayTimeDate
import jp.co.sellabex.android.weatherjapan.misc.getJulianYear
import jp.co.sellabex.android.weatherjapan.misc.getQ
import jp.co.sellabex.android.weatherjapan.misc.getSiderealTime
import jp.co.sellabex.android.weatherjapan.misc.getSunLongitude
import jp.co.sellabex.android.weatherjapan.misc.isConverged

import kotlin.math.pow

class Sun : Star() {
  override fun calculateTime(date: Date, latLng: LatLng, type: Movement): Date {
    return calculateSunTime(date, latLng, type)
  }

  private fun calculateSunTime(date: Date, latLng: LatLng, movement: Movement): Date {
    var estimate = date
    val calendar = Calendar.getInstance(timeZone)
    // dayTime is the day fraction fed to the sidereal-time helper, and it is shifted by the same
    // dT as the estimate.
    var dayTime = getDayTimeDate(date, timeZone)

    loop@ while (true) {
      val ha = getHourAngle(estimate, dayTime, latLng, movement)

      var dT: Double
      if (movement == Movement.Meridian) {
        // Moving by -ts/360 days brings the sun onto the meridian, so ts = 90 gives dT = -0.25,
        // six hours earlier.
        dT = -ha.ts / 360.0
        dT+= Math.floor(Math.abs(dT))
      } else {
        // Wraps tk - ts into (-360, 360) while keeping its sign, so 400 becomes 40 and -400
        // becomes -40.
        var raad = ha.tk - ha.ts
        if (raad != 0.0) {
          raad -= Math.floor(Math.abs(raad) / 360.0) * 360 * (raad / Math.abs(raad))
        }
        dT = raad / 360.0
        // Picks the nearer crossing, so a dT of -0.833 becomes 0.167 day.
        if (Math.abs(dT) > 0.5) {
          dT = dT - dT / Math.abs(dT)
        }
      }

      dayTime = dayTime + dT
      calendar.time = estimate
      // The step is applied as dT scaled by F_DAY_INTERVAL and cut to whole seconds.
      calendar.add(Calendar.SECOND, (dT * F_DAY_INTERVAL).toInt())
      estimate = calendar.time

      if (isConverged(Math.abs(dT))) {
        break
      }

      // Any estimate past the 23:59:59 starting point is stepped back one day and dayTime is
      // recomputed, which keeps the search on the base day.
      if (estimate > date) {
        calendar.time = estimate
        calendar.add(Calendar.SECOND, -DAY_INTERVAL)
        estimate = calendar.time
        //180度の日替わり対策
        dayTime = getDayTimeDate(estimate, timeZone)
      }
    }

    return estimate
  }

  private fun getHourAngle(date: Date, dayTime: Double, latLng: LatLng, movement: Movement): HourAngle {
    val jy = getJulianYear(date, timeZone, timeZoneHour)
    val lon = getSunLongitude(jy)
    val q = getQ(jy)

    // Wraps the ecliptic longitude into [0, 360).
    var lonr = (lon - Math.floor(lon / 360.0) * 360.0)
    // The obliquity decreases linearly with the Julian year value jy.
    val epsilon = 23.439291 - 0.000130042 * jy
    var raad = ATAN(TAN(lonr) * COS(epsilon))
    val decad = ASIN(SIN(lonr) * SIN(epsilon))
    // ATAN only gives values in (-90, 90), so these steps move the right ascension into the same
    // half circle as the longitude; for lonr = 120, ATAN gives -57.8, which becomes 302.2 and then
    // 122.2.
    if (raad < 0.0)
      raad += (Math.floor(Math.abs(raad) / 360.0) + 1) * 360.0
    if (lonr < 180.0 && raad > 180.0)
      raad -= 180.0
    if (lonr > 180.0 && raad < 180.0)
      raad += 180.0

    val theta0r = getSiderealTime(date, timeZone, timeZoneHour, latLng.longitude, dayTime)
    // Wraps the sidereal time into [0, 360) so that ts = theta0rTemp - raad lies in (-360, 360).
    val theta0rTemp = theta0r - Math.floor(theta0r / 360.0) * 360.0

    // dZenithD is the target altitude: zero for the meridian passage, otherwise a small negative
    // altitude built from sRad, sInt and a fixed offset, with both terms scaled by 10^-q.
    val sRad = 0.266994 / (10.0.pow(q))
    val sInt = 0.0024428 / (10.0.pow(q))
    val dZenithD = when (movement) {
      Movement.Meridian -> 0.0
      else -> -sRad - 0.585556 + sInt
    }

    // Rise maps to 1.0, while meridian and set map to -1.0, so tk is negative, east of the
    // meridian, for rise and positive for set; for the meridian only ts is used.
    var sign = when (movement.rawValue) {
      in 1..Int.MAX_VALUE -> 1.0
      else -> -1.0
    }

    // Uses the standard relation cos H = (sin h - sin δ sin φ) / (cos δ cos φ) for the hour angle
    // at which the sun reaches altitude dZenithD.
    val arg = ACOS(((SIN(dZenithD) - SIN(decad) * SIN(latLng.latitude)) / (COS(decad) * COS(latLng.latitude))))
    val tk = -sign * Math.abs(arg)
    var ts = theta0rTemp - raad

    return HourAngle(tk, ts)
  }

}
