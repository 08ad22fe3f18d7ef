// Stand-in for Google Maps SDK (play-services-maps) model classes LatLng, LatLngBounds, CameraPosition, VisibleRegion.
package com.google.android.gms.maps.model

import java.util.Objects

class LatLng(latitude: Double, longitude: Double) {
    @JvmField val latitude = latitude.coerceIn(-90.0, 90.0)
    @JvmField val longitude = if (longitude >= -180.0 && longitude < 180.0) longitude else ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    override fun equals(other: Any?) = other is LatLng && other.latitude == latitude && other.longitude == longitude

    override fun hashCode() = Objects.hash(latitude, longitude)

    override fun toString() = "lat/lng: ($latitude,$longitude)"
}

class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng) {
    /** Bounds whose southwest longitude is east of the northeast one cross the 180th meridian. */
    fun contains(point: LatLng): Boolean {
        val lng = point.longitude
        return point.latitude in southwest.latitude..northeast.latitude &&
            if (southwest.longitude <= northeast.longitude) lng in southwest.longitude..northeast.longitude
            else lng >= southwest.longitude || lng <= northeast.longitude
    }
}

class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)

class VisibleRegion internal constructor(@JvmField val latLngBounds: LatLngBounds)
