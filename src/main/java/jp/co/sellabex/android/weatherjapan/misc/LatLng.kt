/*
 * LatLng helpers for straight-line distance and for a box built around a point.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Returns meters, which Location.distanceBetween writes into result[0].
 */
fun LatLng.distanceTo(other: LatLng): Float {
    val result = FloatArray(1)
    Location.distanceBetween(
        this.latitude, this.longitude,
        other.latitude, other.longitude, result
    )
    return result[0]
}

/**
 * Center (35, 139) with deltas 1 and 2 gives southwest (34, 137) and northeast (36, 141).
 */
fun createLatLngBounds(center: LatLng, latitudeDelta: Double, longitudeDelta: Double): LatLngBounds {
    val southWest = LatLng(center.latitude - latitudeDelta, center.longitude - longitudeDelta)
    val northEast = LatLng(center.latitude + latitudeDelta, center.longitude + longitudeDelta)
    return LatLngBounds(southWest, northEast)
}
