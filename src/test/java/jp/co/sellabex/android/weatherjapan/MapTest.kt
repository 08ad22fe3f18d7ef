/*
 * Robolectric tests of the map screen on a 560 by 800 dp phone: the markers, the thinning of
 * overlapping markers, the focus pager, marker taps and long presses, one-time help tooltips, the
 * my-location button and the refresh menu item. Fields that reach the activity, fragments, map or
 * preferences are getters, so they follow the controller after a relaunch replaces it. setUp
 * deletes the all_japan.json cache, so each launch downloads from the local server. Marker work
 * hops between the main looper and the map's handler thread, so tests call settle after any camera
 * or data change before they assert.
 */
package jp.co.sellabex.android.weatherjapan

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ImageButton
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import forecastserver.ForecastServer
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import jp.co.sellabex.android.weatherjapan.misc.AreaList
import jp.co.sellabex.android.weatherjapan.misc.City
import jp.co.sellabex.android.weatherjapan.misc.JsonCache
import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter
import jp.co.sellabex.android.weatherjapan.misc.WeatherIcon
import jp.co.sellabex.android.weatherjapan.misc.distanceTo
import jp.co.sellabex.android.weatherjapan.misc.focusColorTable
import jp.co.sellabex.soraventi.TaskManager
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w560dp-h800dp")
class MapTest {
    private lateinit var server: ForecastServer
    private lateinit var controller: ActivityController<MapActivity>
    /**
     * Computed on each access, so after launch assigns a new controller every getter below reaches
     * the new activity and fragments.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private val cache get() = File(JsonCache.cacheDir, "all_japan.json")
    private val activity get() = controller.get()
    private val base get() = activity.supportFragmentManager.findFragmentById(R.id.mapFragment) as MapBaseFragment
    private val map get() = base.mapFragment
    private val gmap get() = map.gmap!!
    private val markers get() = map.overviewMarkers
    private val focus get() = map.focusAdapter

    @Before
    fun setUp() {
        server = startServer()
        listOf(AreaList::setup, WeatherIcon::setup, TemperatureFormatter::setup, JsonCache::setup, TaskManager::setup).forEach { it(app) }
        cache.delete()
        prefs.edit().putBoolean("showTutorial", true).apply()
    }

    @After
    fun tearDown() = server.stop()

    private fun launch(intent: Intent? = null) {
        // The optional intent can carry latitude and longitude extras that centre the map.
        controller = Robolectric.buildActivity(MapActivity::class.java, intent).setup()
        awaitTasks()
        settle()
    }

    /** Runs the main looper and the map's marker thread until both are done. */
    private fun settle() {
        // Four rounds, because work can bounce: the main thread posts to the handler thread, which
        // posts back. Each round idles the main looper 20 ms, then waits up to 5 seconds for the
        // handler thread to run everything queued before the latch.
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val latch = CountDownLatch(1)
            Handler(map.handlerThread.looper).post { latch.countDown() }
            latch.await(5, TimeUnit.SECONDS)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The saved camera at 35.2,137.5 with the given zoom is read by the next launch.
     */
    private fun saveCamera(zoom: Float) = prefs.edit()
        .putFloat("mapCenterLatitude", 35.2f).putFloat("mapCenterLongitude", 137.5f).putFloat("mapZoomLevel", zoom).commit()

    private fun city(code: String) = AreaList.cityForPointCode(code)!!

    /**
     * Collects views with the id depth-first, a root before its children, searching the focus
     * pager by default.
     */
    private fun views(id: Int, root: View = activity.findViewById(R.id.focusPager)): List<View> = (if (root.id == id) listOf(root) else listOf()) +
        if (root is ViewGroup) (0 until root.childCount).flatMap { views(id, root.getChildAt(it)) } else listOf()

    private fun names() = views(R.id.nameLabel).map { (it as TextView).text.toString() }

    private fun resultCode() = shadowOf(activity).resultIntent?.getStringExtra("pointCode")

    private fun touch(action: Int, code: String) {
        // The city's position is turned into a screen point, and the event goes to the map layer
        // as a finger would send it.
        val p = gmap.projection.toScreenLocation(city(code).latLng)
        val now = SystemClock.uptimeMillis()
        activity.findViewById<MapLayer>(R.id.mapLayer).dispatchTouchEvent(MotionEvent.obtain(now, now, action, p.x.toFloat(), p.y.toFloat(), 0))
    }

    /** Each marker wears its weather icon, bordered in its focus colour and on top when on the page. */
    private fun assertFocusColours(page: Int) {
        // A marker on the page at index i must use focus colour i and z-index 100 - i; any other
        // marker has no colour and z-index 0.
        val codes = focus.getFocusCities(page).map { it.city.code }
        markers.forEach { (code, marker) ->
            val i = codes.indexOf(code).takeIf { it >= 0 }
            // assertSame requires createBitmapDescriptor to return the identical bitmap object for
            // the same forecast and colour.
            assertSame(map.createBitmapDescriptor(base.forecasts[code]!!, i?.let { app.getColor(focusColorTable[it]) })!!.bitmap, marker.bitmap)
            assertEquals(if (i == null) 0f else 100f - i, marker.zIndex)
        }
    }

    @Test
    fun mapMarkers() {
        launch()
        val region = gmap.projection.visibleRegion.latLngBounds
        // The first view spans both corner points (26.1,127.1) and (45.9,145.9).
        assertTrue(region.contains(LatLng(26.1, 127.1)) && region.contains(LatLng(45.9, 145.9)))
        assertTrue(markers.size > 10 && markers.values.all { region.contains(it.position) })
        assertFocusColours(0)

        // Centring on point code 46106 leaves exactly two markers, for 44132 and 46106.
        map.mapCenter = city("46106").latLng
        settle()
        assertEquals(setOf("44132", "46106"), markers.keys)

        val alpha = activity.findViewById<View>(R.id.alphaBtn)
        // Each click toggles the markers' alpha: first to 0.5 with the alpha-on background, then
        // back to 1 with alpha-off.
        for ((value, look) in listOf(0.5f to R.drawable.map_button_alphaon, 1f to R.drawable.map_button_alphaoff)) {
            alpha.performClick()
            assertTrue(markers.values.all { it.alpha == value } && shadowOf(alpha.background).createdFromResId == look)
        }

        // Kept without its view while the app is left and saved, then shown again: the markers
        // are on the new map, and a tap on one opens its city.
        val fm = activity.supportFragmentManager
        fm.beginTransaction().detach(base).commitNow()
        controller.pause().stop().saveInstanceState(Bundle()).restart().resume()
        fm.beginTransaction().attach(base).commitNow()
        settle()
        val shown = gmap.projection.toScreenLocation(markers.values.first().position)
        // Tapping the map at the first marker's screen point returns that marker's city code, so
        // the restored markers react on the new map.
        gmap.tap(shown.x.toFloat(), shown.y.toFloat())
        assertEquals((markers.values.first().tag as City).code, resultCode())

        controller.pause().stop().destroy()
        launch()
        // The relaunch restores the last camera: zoom 8.5 and within 10 of point code 46106 as
        // distanceTo measures.
        assertTrue(gmap.cameraPosition.zoom == 8.5f && city("46106").latLng.distanceTo(gmap.cameraPosition.target) < 10)
        // The entire button brings back the first launch's whole view, with the same southwest
        // corner and the marker for point code 91197 again.
        activity.findViewById<View>(R.id.entireBtn).performClick()
        settle()
        assertEquals(region.southwest, gmap.projection.visibleRegion.latLngBounds.southwest)
        assertTrue("91197" in markers)
    }

    @Test
    fun overlappingMarkersGiveWayByPopulationPriorityAndCentre() {
        // Zoom 6.5 around the saved centre 35.2,137.5.
        saveCamera(6.5f)
        launch()
        // Kyoto (priority 100) keeps its marker beside Osaka; Yokohama, nearer to Tokyo, does not.
        assertTrue(markers.keys.containsAll(listOf("62078", "61286", "44132")) && "46106" !in markers)

        controller.pause().stop().destroy()
        // At zoom 4.8 the intent centres on Kyoto, so Kyoto keeps its marker and 62078 gives way.
        saveCamera(4.8f)
        val kyoto = city("61286")
        launch(Intent(app, MapActivity::class.java).putExtra("latitude", kyoto.latitude).putExtra("longitude", kyoto.longitude))
        assertTrue("61286" in markers && "62078" !in markers)
    }

    @Test
    fun focusPager() {
        launch()
        // The focus cities are exactly the cities that have markers.
        val cities = focus.cities!!.map { it.city }
        assertEquals(markers.keys, cities.map { it.code }.toSet())
        val centre = cities[0]
        // The first focus city is the one nearest the camera target.
        assertEquals(cities.minBy { gmap.cameraPosition.target.distanceTo(it.latLng) }, centre)
        val (west, east) = cities.drop(1).partition { it.longitude < centre.longitude }
        // The rest run east of it by growing distance, then west of it from the farthest back in,
        // so the order sweeps out east and returns from the west.
        assertEquals(east.sortedBy { centre.latLng.distanceTo(it.latLng) } + west.sortedByDescending { centre.latLng.distanceTo(it.latLng) }, cities.drop(1))

        val pager = activity.findViewById<ViewPager2>(R.id.focusPager)
        // Cards per page: pager width in dp minus 10, divided by 128 and rounded down; a 550 dp
        // pager gives (550 - 10) / 128 = 4.2, so 4 cards.
        val perPage = ((pager.width / app.resources.displayMetrics.density - 10) / 128).toInt()
        assertEquals(cities.take(perPage).map { it.cityName }, names())
        // A 1 ms animation to point code 51106 at zoom 6; once settled, that city leads page 0.
        gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(city("51106").latLng, 6f), 1, null)
        settle()
        val page = focus.getFocusCities(0).map { it.city }
        assertEquals(city("51106"), page[0])
        assertEquals(page.map { it.cityName }, names())
        // A click on the second card returns that card's city code.
        views(R.id.contentView)[1].performClick()
        assertEquals(page[1].code, resultCode())

        // Left from page 0 wraps to the last page, whose index is found by integer division:
        // cities.size / perPage - 1.
        activity.findViewById<View>(R.id.leftBtn).performClick()
        assertEquals(focus.cities!!.size / perPage - 1, pager.currentItem)
        assertFocusColours(pager.currentItem)
        // Right from the last page wraps back to page 0.
        activity.findViewById<View>(R.id.rightBtn).performClick()
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun markerTapAndLongPress() {
        launch()
        val cities = focus.cities!!.map { it.city.code }
        // A down followed at once by an up on a marker is a tap that returns that city.
        touch(MotionEvent.ACTION_DOWN, cities[2])
        touch(MotionEvent.ACTION_UP, cities[2])
        assertEquals(cities[2], resultCode())

        val held = cities.last()
        touch(MotionEvent.ACTION_DOWN, held)
        // Holding 600 ms counts as a long press: the held marker rises to z-index 100 and, once
        // settled, leads the focus pager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(100f, markers[held]!!.zIndex)
        settle()
        assertEquals(city(held).cityName, names()[0])
        touch(MotionEvent.ACTION_UP, held)
        shadowOf(Looper.getMainLooper()).idle()
        // Releasing clears the held point code and the marker colours fall back to page 0.
        assertNull(focus.holdingPointCode)
        assertFocusColours(0)
    }

    @Test
    fun helpTooltipsShowOnce() {
        launch()
        // The first launch opens two popup windows for the help tooltips.
        assertEquals(2, WindowManagerGlobal.getInstance().viewRootNames.count { it.startsWith("PopupWindow") })
        val latest = shadowOf(app).latestPopupWindow
        controller.pause().stop().destroy()
        launch()
        // After a relaunch no new popup is created, so the latest one is still the first launch's.
        assertSame(latest, shadowOf(app).latestPopupWindow)
    }

    @Test
    fun myLocation() {
        launch()
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in asked.requestedPermissions)
        // Both requested entries are denied, and that must end in the permission error toast.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.location_permission_error), ShadowToast.getTextOfLatestToast())
        controller.pause().stop().destroy()

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Sets the GPS provider's last known fix the my-location button reads.
        val here = { lat: Double, lon: Double -> shadowOf(app.getSystemService(LocationManager::class.java))
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, Location("gps").apply { latitude = lat; longitude = lon }) }
        here(35.0, 135.7)
        // The saved zoom 12 shows the button's move resets the zoom to 8.5.
        saveCamera(12f)
        launch()
        // The only ImageButton in the MapView's tree, found among the views without an id, is the
        // my-location button.
        val button = views(View.NO_ID, activity.findViewById(R.id.mapView)).filterIsInstance<ImageButton>().single()
        button.performClick()
        assertTrue(gmap.cameraPosition.target == LatLng(35.0, 135.7) && gmap.cameraPosition.zoom == 8.5f)
        // A fix near Paris leaves the camera where it was and shows the not-in-Japan toast.
        here(48.85, 2.35)
        button.performClick()
        assertEquals(LatLng(35.0, 135.7), gmap.cameraPosition.target)
        assertEquals(app.getString(R.string.not_japan_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refresh() {
        launch()
        cache.delete()
        // While a refresh runs the menu item shows an action view, which is gone when the download
        // ends and the cache file is written.
        shadowOf(activity).clickMenuItem(R.id.map_refresh)
        assertNotNull(base.refreshMenuItem!!.actionView)
        awaitTasks()
        assertNull(base.refreshMenuItem!!.actionView)
        assertTrue(cache.delete())

        shadowOf(activity).clickMenuItem(R.id.map_refresh)
        // Pausing mid-refresh clears the action view, and since no cache file appears after
        // awaitTasks the download must have stopped.
        controller.pause()
        assertNull(base.refreshMenuItem!!.actionView)
        awaitTasks()
        assertFalse(cache.exists())
    }
}
