// Stand-in for Google Maps SDK (play-services-maps) GoogleMap, UiSettings, Projection, OnMapReadyCallback:
// a Web-Mercator camera over the MapView, with no tiles.
package com.google.android.gms.maps

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sinh

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

/**
 * Only stored: nothing here reads these, whereas the Maps SDK applies them to gestures, zoom
 * controls and toolbar.
 */
class UiSettings internal constructor() {
    var isRotateGesturesEnabled = true
    var isZoomControlsEnabled = false
    var isMapToolbarEnabled = true
}

/** A snapshot: it does not follow later camera moves. */
class Projection internal constructor(camera: CameraPosition, density: Float, private val area: Rect) {
    private val worldSize = 256.0 * density * 2.0.pow(camera.zoom.toDouble())
    private val centerX = x(camera.target.longitude)
    private val centerY = y(camera.target.latitude)

    fun toScreenLocation(location: LatLng) = Point(
        (area.exactCenterX() + (x(location.longitude) - centerX) * worldSize).roundToInt(),
        (area.exactCenterY() + (y(location.latitude) - centerY) * worldSize).roundToInt()
    )

    fun fromScreenLocation(point: Point) = latLng(
        centerX + (point.x - area.exactCenterX()) / worldSize,
        centerY + (point.y - area.exactCenterY()) / worldSize
    )

    /** The part of the view inside the map's padding. */
    val visibleRegion: VisibleRegion
        get() = VisibleRegion(LatLngBounds(fromScreenLocation(Point(area.left, area.bottom)), fromScreenLocation(Point(area.right, area.top))))

    internal companion object {
        /** Mercator x and y of the world, 0 to 1 from the west and from the north. */
        fun x(longitude: Double) = (longitude + 180) / 360

        fun y(latitude: Double): Double {
            val s = sin(Math.toRadians(latitude))
            return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
        }

        fun latLng(x: Double, y: Double) = LatLng(Math.toDegrees(atan(sinh(PI * (1 - 2 * y)))), x * 360 - 180)
    }
}

class GoogleMap internal constructor(private val view: MapView) {
    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnMyLocationButtonClickListener {
        fun onMyLocationButtonClick(): Boolean
    }

    interface CancelableCallback {
        fun onFinish()

        fun onCancel()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val padding = Rect()
    private val markers = ArrayList<Marker>()
    private var onCameraIdleListener: OnCameraIdleListener? = null
    private var onMarkerClickListener: OnMarkerClickListener? = null
    private var onMyLocationButtonClickListener: OnMyLocationButtonClickListener? = null

    /**
     * Stored only, as no layers are drawn here; the Maps SDK shows or hides these layers.
     */
    var isIndoorEnabled = true
    var isTrafficEnabled = false
    var isBuildingsEnabled = true
    val uiSettings = UiSettings()

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM)
        internal set

    var isMyLocationEnabled = false
        set(value) {
            // Only toggles the button: no location dot and no permission check, whereas the Maps
            // SDK draws the dot and throws SecurityException without location permission.
            field = value
            view.myLocationButton.visibility = if (value) View.VISIBLE else View.GONE
        }

    /** The platform's last known location, GPS first, while my-location is enabled. */
    val myLocation: Location?
        get() {
            if (!isMyLocationEnabled) return null
            val manager = view.context.getSystemService(LocationManager::class.java)
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                try {
                    manager.getLastKnownLocation(provider)?.let { return it }
                } catch (e: SecurityException) {
                    // coarse permission only: GPS is not allowed
                }
            }
            return null
        }

    val projection: Projection
        get() = Projection(cameraPosition, view.resources.displayMetrics.density, area())

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Only the camera area shrinks; the my-location button does not move, whereas the Maps SDK
        // keeps its controls inside the padding.
        padding.set(left, top, right, bottom)
        view.invalidate()
    }

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(this, options)
        markers.add(marker)
        view.invalidate()
        return marker
    }

    /** Applied at once; the callback and the camera-idle listener are then called on the main thread. */
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        // durationMs is ignored and onCancel is never called, unlike the Maps SDK, which animates
        // over that time and calls onCancel when the animation is interrupted.
        moveTo(update.position(area(), view.resources.displayMetrics.density))
        callback?.let { handler.post { it.onFinish() } }
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdleListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        onMarkerClickListener = listener
    }

    fun setOnMyLocationButtonClickListener(listener: OnMyLocationButtonClickListener?) {
        onMyLocationButtonClickListener = listener
    }

    private fun area() = Rect(padding.left, padding.top, view.width - padding.right, view.height - padding.bottom)

    private fun moveTo(position: CameraPosition) {
        cameraPosition = CameraPosition(position.target, position.zoom.coerceIn(MIN_ZOOM, MAX_ZOOM))
        view.invalidate()
        handler.post { onCameraIdleListener?.onCameraIdle() }
    }

    internal fun invalidate() = view.invalidate()

    internal fun removeMarker(marker: Marker) {
        markers.remove(marker)
        view.invalidate()
    }

    internal fun showInfoWindow(marker: Marker) {
        markers.forEach { it.infoWindowShown = it === marker }
        view.invalidate()
    }

    /** Markers by zIndex, later ones above earlier ones; an info window above its marker. */
    internal fun draw(canvas: Canvas) {
        val projection = projection
        val density = view.resources.displayMetrics.density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = 14 * density
        for (marker in markers.sortedBy { it.zIndex }) {
            val bounds = marker.bounds(projection.toScreenLocation(marker.position))
            paint.color = Color.BLACK
            paint.alpha = (marker.alpha * 255).roundToInt()
            canvas.drawBitmap(marker.bitmap, bounds.left, bounds.top, paint)
            val title = marker.title
            if (marker.infoWindowShown && title != null) {
                val width = paint.measureText(title) + 16 * density
                val box = RectF(bounds.centerX() - width / 2, bounds.top - 28 * density, bounds.centerX() + width / 2, bounds.top)
                paint.color = Color.WHITE
                canvas.drawRect(box, paint)
                paint.color = Color.BLACK
                canvas.drawText(title, box.left + 8 * density, box.bottom - 9 * density, paint)
            }
        }
    }

    /** A tap on a marker's icon: the listener, else the default of showing its info window and centring it. */
    internal fun tap(x: Float, y: Float) {
        val projection = projection
        // A tap on no marker ends here, leaving an open info window shown; the Maps SDK closes it
        // on a map tap.
        val marker = markers.sortedBy { it.zIndex }.lastOrNull { it.bounds(projection.toScreenLocation(it.position)).contains(x, y) } ?: return
        if (onMarkerClickListener?.onMarkerClick(marker) != true) {
            showInfoWindow(marker)
            moveTo(CameraPosition(marker.position, cameraPosition.zoom))
        }
    }

    /** The listener, else the default of centring the camera on my location. */
    internal fun clickMyLocationButton() {
        if (onMyLocationButtonClickListener?.onMyLocationButtonClick() != true) {
            val location = myLocation ?: return
            moveTo(CameraPosition(LatLng(location.latitude, location.longitude), cameraPosition.zoom))
        }
    }

    private companion object {
        const val MIN_ZOOM = 2f
        const val MAX_ZOOM = 21f
    }
}
