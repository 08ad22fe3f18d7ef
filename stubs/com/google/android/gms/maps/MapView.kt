// Stand-in for Google Maps SDK (play-services-maps) MapView, which needs Google Play services on a device:
// a plain background with the markers' icons, and the my-location button.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageButton
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val map = GoogleMap(this)

    internal val myLocationButton = ImageButton(context)

    init {
        setBackgroundColor(0xFFAADAFF.toInt())
        setWillNotDraw(false)
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation)
        myLocationButton.contentDescription = "My Location"
        myLocationButton.visibility = GONE
        myLocationButton.setOnClickListener { map.clickMyLocationButton() }
        val margin = (12 * resources.displayMetrics.density).toInt()
        addView(myLocationButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply { setMargins(margin, margin, margin, margin) })
    }

    /** Restores the camera kept by onSaveInstanceState. */
    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.getDoubleArray(CAMERA_KEY)?.let { map.cameraPosition = CameraPosition(LatLng(it[0], it[1]), it[2].toFloat()) }
    }

    // Nothing runs in the background here, so these have nothing to start, stop or free.
    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onDestroy() {}

    fun onLowMemory() {}

    fun onSaveInstanceState(outState: Bundle) {
        val camera = map.cameraPosition
        outState.putDoubleArray(CAMERA_KEY, doubleArrayOf(camera.target.latitude, camera.target.longitude, camera.zoom.toDouble()))
    }

    /** The map is handed over on the main thread, then laid out as a ready map view is. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map); requestLayout() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        map.draw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            map.tap(event.x, event.y)
        }
        return true
    }

    private companion object {
        const val CAMERA_KEY = "com.google.android.gms.maps.MapView.camera"
    }
}
