/*
 * Shows a map that centers on coordinates from the launching intent when they lie in Japan, and
 * hands a chosen point code back to the caller as the activity result. The map fragment is looked
 * up after setContentView has inflated the layout.
 */
package jp.co.sellabex.android.weatherjapan

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.model.LatLng

import jp.co.sellabex.android.weatherjapan.main.PrefActivity
import jp.co.sellabex.android.weatherjapan.misc.JapanRegion

class MapActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        title = ""

        // The resource value can differ by device configuration, so only some configurations get
        // locked to portrait.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Missing extras default to 0.0, so the Japan check below decides whether (0.0, 0.0)
        // becomes the center.
        val lat = intent.getDoubleExtra("latitude", 0.0)
        val lon = intent.getDoubleExtra("longitude", 0.0)
        val latLng = LatLng(lat, lon)

        if (JapanRegion.isInJapan(latLng)) {
            // 地図の中心を設定
            val mapBaseFragment = supportFragmentManager.findFragmentById(R.id.mapFragment) as MapBaseFragment
            mapBaseFragment.mapFragment.mapCenter = latLng
        }
    }

    /**
     * With a null pointCode, no result is set and the caller receives RESULT_CANCELED.
     */
    fun showDetail(pointCode: String?) {
        if (pointCode != null) {
            val data = Intent()
            data.putExtra("pointCode", pointCode)
            setResult(RESULT_OK, data)
        }
        finish()
    }

    fun showPref() {
        startActivity(Intent(this, PrefActivity::class.java))
    }
}
