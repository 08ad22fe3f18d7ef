// Stand-in for Google Maps SDK (play-services-maps) CameraUpdate and CameraUpdateFactory.
package com.google.android.gms.maps

import android.graphics.Rect
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.log2
import kotlin.math.min

/** The camera it gives for the area inside the map's padding and the density. */
class CameraUpdate internal constructor(internal val position: (Rect, Float) -> CameraPosition)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { _, _ -> CameraPosition(latLng, zoom) }

    /** Centred on the bounds at the largest zoom that shows them all, padding pixels in from each edge. */
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { area, density ->
        val west = Projection.x(bounds.southwest.longitude)
        var width = Projection.x(bounds.northeast.longitude) - west
        if (width < 0) width += 1.0
        val north = Projection.y(bounds.northeast.latitude)
        val height = Projection.y(bounds.southwest.latitude) - north
        val scale = min((area.width() - 2 * padding) / width, (area.height() - 2 * padding) / height) / (256 * density)
        CameraPosition(Projection.latLng(west + width / 2, north + height / 2), log2(scale).toFloat())
    }
}
