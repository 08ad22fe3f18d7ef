/*
 * Two latitude and longitude boxes around Japan: a tighter one and a wider one that reaches
 * further south, west and east.
 */
package jp.co.sellabex.android.weatherjapan.misc

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

object JapanRegion {

    val southWest = LatLng(26.0, 127.0)
    val northEast = LatLng(46.0, 146.0)
    val mapBounds = LatLngBounds(southWest, northEast)

    val fullSouthWest = LatLng(20.0, 122.0)
    val fullNorthEast = LatLng(46.0, 153.0)
    val fullMapBounds = LatLngBounds(fullSouthWest, fullNorthEast)

    /**
     * Tests against the wider box, not mapBounds.
     */
    fun isInJapan(latLng: LatLng): Boolean {
        return fullMapBounds.contains(latLng)
    }
}
