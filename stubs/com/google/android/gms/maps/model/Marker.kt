// Stand-in for Google Maps SDK (play-services-maps) model classes Marker, MarkerOptions, BitmapDescriptor(Factory).
package com.google.android.gms.maps.model

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import com.google.android.gms.maps.GoogleMap

class BitmapDescriptor internal constructor(internal val bitmap: Bitmap)

object BitmapDescriptorFactory {
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image)

    /** A pin of the given hue (0-360), its tip at the bottom centre. */
    fun defaultMarker(hue: Float): BitmapDescriptor {
        val density = Resources.getSystem().displayMetrics.density
        val width = 22 * density
        val bitmap = Bitmap.createBitmap(width.toInt(), (36 * density).toInt(), Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
        val canvas = Canvas(bitmap)
        canvas.drawCircle(width / 2, width / 2, width / 2, paint)
        val path = Path()
        path.moveTo(0f, width / 2)
        path.lineTo(width / 2, bitmap.height.toFloat())
        path.lineTo(width, width / 2)
        canvas.drawPath(path, paint)
        return BitmapDescriptor(bitmap)
    }
}

class MarkerOptions {
    internal var latLng: LatLng? = null
    internal var descriptor: BitmapDescriptor? = null
    internal var titleText: String? = null

    fun position(latlng: LatLng) = apply { latLng = latlng }

    fun icon(iconDescriptor: BitmapDescriptor?) = apply { descriptor = iconDescriptor }

    fun title(title: String?) = apply { titleText = title }
}

class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {
    /**
     * Position and title are fixed when the marker is made, whereas the Maps SDK's Marker also has
     * setPosition and setTitle.
     */
    val position: LatLng = options.latLng ?: throw IllegalArgumentException("no position")
    val title: String? = options.titleText
    var tag: Any? = null
    var alpha = 1f
        set(value) {
            field = value
            map.invalidate()
        }
    var zIndex = 0f
        set(value) {
            field = value
            map.invalidate()
        }

    internal var bitmap = (options.descriptor ?: BitmapDescriptorFactory.defaultMarker(0f)).bitmap
    private var anchorU = 0.5f
    private var anchorV = 1f
    internal var infoWindowShown = false

    fun setIcon(iconDescriptor: BitmapDescriptor?) {
        bitmap = (iconDescriptor ?: BitmapDescriptorFactory.defaultMarker(0f)).bitmap
        map.invalidate()
    }

    fun setAnchor(anchorU: Float, anchorV: Float) {
        this.anchorU = anchorU
        this.anchorV = anchorV
        map.invalidate()
    }

    fun showInfoWindow() {
        map.showInfoWindow(this)
    }

    fun remove() {
        map.removeMarker(this)
    }

    /** Where the icon lies when the marker's position is at point. */
    internal fun bounds(point: Point): RectF {
        val left = point.x - anchorU * bitmap.width
        val top = point.y - anchorV * bitmap.height
        return RectF(left, top, left + bitmap.width, top + bitmap.height)
    }
}
