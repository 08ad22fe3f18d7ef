/*
 * Robolectric tests for the map screen's city list tab, its place search with history and
 * not-found handling, and the tablet layout that puts the map beside the detail. setUp starts a
 * local forecast server, sets the showTutorial preference and ad consent before any activity
 * exists. tearDown empties ShadowGeocoder's places, clears its offline flag and stops the server,
 * so geocoder answers never carry into the next test. On a phone the map is reached through
 * MainActivity's map menu item, and MapActivity is built from the intent that click started.
 * Marker work runs on the map fragment's handler thread and posts back to the main looper, so
 * tests call drain before they check markers or the camera.
 */
package jp.co.sellabex.android.weatherjapan

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import forecastserver.ForecastServer
import java.time.Duration
import jp.co.sellabex.android.weatherjapan.map.CityListAdapter
import jp.co.sellabex.android.weatherjapan.misc.AreaList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGeocoder::class])
class ListSearchTest {
    /**
     * Robolectric's application, used for preferences, resources, permissions and system services
     * throughout.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: ForecastServer

    @Before
    fun setUp() {
        server = startServer()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showTutorial", true).apply()
        // Consent is decided before the first launch, so every activity built later sees the same
        // status.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED)
    }

    @After
    fun tearDown() {
        // ShadowGeocoder keeps its places and offline flag in shared state that each test fills,
        // so the state is reset after every test.
        ShadowGeocoder.places.clear()
        ShadowGeocoder.offline = false
        server.stop()
    }

    /**
     * setup() drives the activity through create, start and resume, then awaitTasks lets the
     * downloads queued by the launch finish.
     */
    private fun launchMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { awaitTasks() }

    /** The map screen as the detail's map item opens it on a phone. */
    private fun openMap(): MapActivity {
        val main = launchMain()
        // The click only records the started intent on the shadow, so MapActivity is built from
        // that intent to receive the same extras.
        shadowOf(main).clickMenuItem(R.id.detail_map)
        return Robolectric.buildActivity(MapActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            .also { awaitTasks() }
    }

    /**
     * The cast throws if the mapFragment container holds any other fragment type.
     */
    private fun MapActivity.base() = supportFragmentManager.findFragmentById(R.id.mapFragment) as MapBaseFragment

    private fun selectTab(activity: MapActivity, index: Int) {
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        // Idling the main looper for a second lets the tab switch and the work it posts run before
        // the test looks at the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Each row is built fresh with a null convertView, and only its title label is read, so the
     * single-letter section headers count as rows too.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map {
        list.adapter.getView(it, null, list).findViewById<TextView>(R.id.titleLabel).text.toString()
    }

    /** The suggestions as their rows show them, after a tap on the search field. */
    private fun suggestions(searchView: SearchView): List<String> {
        // The text field's id belongs to the platform SearchView, so it is looked up by name
        // instead of through an R id.
        searchView.findViewById<View>(app.resources.getIdentifier("android:id/search_src_text", null, null)).requestFocus()
        // There is no adapter when suggestions are off, as on the list tab, and that gives an
        // empty list.
        val adapter = searchView.suggestionsAdapter ?: return emptyList()
        return (0 until adapter.count).map { adapter.getView(it, null, searchView).findViewById<TextView>(R.id.item).text.toString() }
    }

    /** Waits until the marker work the map has queued so far has reached the screen. */
    private fun drain(map: MapFragment) {
        var done = false
        // The flag is set only after every message queued earlier on the handler thread has run,
        // and after the main-thread posts that work made before this one, because both queues run
        // in order.
        Handler(map.handlerThread.looper).post { map.mainHandler.post { done = true } }
        // A ten-second cap keeps a stuck queue from hanging the test; on timeout drain returns
        // quietly and the following asserts fail.
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            // Robolectric pauses the main looper, so it is idled by hand while the sleep gives the
            // handler thread time to work.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun listTabShowsFiltersAndOpensCities() {
        val map = openMap()
        selectTab(map, 1)
        val list = map.findViewById<ListView>(R.id.cityListView)
        // The full list is single-letter section headers, each followed by the cities that start
        // with that letter, in alphabetical order.
        val full = listOf("A", "Aomori", "F", "Fukuoka", "H", "Hiroshima", "K", "Kagoshima", "Kanazawa", "Kyoto",
            "N", "Nagoya", "Naha", "Niigata", "O", "Osaka", "S", "Sapporo", "Sendai", "T", "Takamatsu", "Tokyo", "Y", "Yokohama")
        assertEquals(full, rows(list))
        // Fast scroll is on only while the full, sectioned list is shown.
        assertTrue(list.isFastScrollEnabled)

        shadowOf(map).clickMenuItem(R.id.map_search)
        val searchView = map.base().searchView
        // With submit false the query only filters the list and starts no geocoder search.
        searchView.setQuery("KA", false)
        // names holding the keyword first, then the matches by prefecture (Hokkaido, Kanagawa)
        assertEquals(listOf("Fukuoka", "Kagoshima", "Kanazawa", "Osaka", "Takamatsu", "Sapporo", "Yokohama"), rows(list))
        // The filtered list has no headers, and fast scroll is off while it is shown.
        assertTrue(!list.isFastScrollEnabled)

        // The close button clears the query, and that brings back the full list with fast scroll.
        searchView.findViewById<View>(app.resources.getIdentifier("android:id/search_close_btn", null, null)).performClick()
        assertEquals(full, rows(list))
        assertTrue(list.isFastScrollEnabled)

        // Positions count header rows, so Osaka is at 15 in the full list, and the same value is
        // passed as the item id.
        val osaka = full.indexOf("Osaka")
        list.performItemClick(null, osaka, osaka.toLong())
        // Picking a city finishes the map screen and returns the city's point code in the result
        // intent.
        assertTrue(map.isFinishing)
        assertEquals("62078", shadowOf(map).resultIntent.getStringExtra("pointCode"))

        // Aomori's row, recycled for Fukuoka once Fukuoka's forecast is missing, shows no forecast
        val adapter = list.adapter as CityListAdapter
        // Position 1 is Aomori, and a freshly built row for it shows a weather icon.
        val row = adapter.getView(1, null, list)
        assertNotNull(row.findViewById<ImageView>(R.id.telopImage).drawable)
        // Position 3 is Fukuoka; a copy of the forecasts without its code is set and reloadData
        // makes the adapter use it.
        adapter.forecasts = HashMap(adapter.forecasts!!).apply { remove((adapter.getItem(3) as CityListAdapter.DataItem).city.code) }
        adapter.reloadData()
        // Aomori's row is passed as the convertView, so the asserts check that recycling clears
        // the icon and temperature and does not leave Aomori's.
        adapter.getView(3, row, list)
        assertEquals("Fukuoka", row.findViewById<TextView>(R.id.titleLabel).text.toString())
        assertNull(row.findViewById<ImageView>(R.id.telopImage).drawable)
        assertEquals("", row.findViewById<TextView>(R.id.tempLabel).text.toString())
    }

    @Test
    fun mapSearchMarksFirstPlaceInJapan() {
        val tower = LatLng(35.6586, 139.7454)
        // The Paris place comes first and has country code FR, so the search has to skip it and
        // mark the second place.
        ShadowGeocoder.places += ShadowGeocoder.place("Tower of Paris", 48.8584, 2.2945, "75007", "Paris", "Paris").apply { countryCode = "FR" }
        ShadowGeocoder.places += ShadowGeocoder.place("Tokyo Tower", tower.latitude, tower.longitude, "1050011", "Tokyo", "Minato")
        val map = openMap()
        val base = map.base()
        val gmap = base.mapFragment.gmap!!
        shadowOf(map).clickMenuItem(R.id.map_search)
        // Submitting runs the geocoder search, and drain waits until the marker and camera move
        // have reached the screen.
        base.searchView.setQuery("Tower", true)
        drain(base.mapFragment)

        val marker = base.mapFragment.searchResultMarker!!
        // The title is the place's last place() argument, Minato, followed by its name; the camera
        // centres on the marker.
        assertEquals("Minato Tokyo Tower", marker.title)
        assertEquals(tower, marker.position)
        assertEquals(tower, gmap.cameraPosition.target)

        // After zooming out to the whole view, the suggestions hold only the one submitted word,
        // and picking it searches again and recentres on the tower.
        map.findViewById<View>(R.id.entireBtn).performClick()
        assertEquals(listOf("Tower"), suggestions(base.searchView))
        base.onSuggestionClick(0)
        drain(base.mapFragment)
        assertEquals(tower, gmap.cameraPosition.target)

        // Closing the search removes the result marker.
        base.onClose()
        assertNull(base.mapFragment.searchResultMarker)
    }

    @Test
    fun searchHistoryAndNotFound() {
        val words = listOf("Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot")
        // Six parks at longitude 136 and latitudes 35 to 40, one degree apart, so Alpha is at 35
        // and Foxtrot at 40.
        words.forEachIndexed { i, word -> ShadowGeocoder.places += ShadowGeocoder.place("$word Park", 35.0 + i, 136.0, "", "Aichi", "Town") }
        // Nowhere Island lies at 10N 170E, which the error loop below treats as an answer outside
        // Japan's region.
        ShadowGeocoder.places += ShadowGeocoder.place("Nowhere Island", 10.0, 170.0, "", "Tokyo", "Ogasawara")
        val map = openMap()
        val base = map.base()
        shadowOf(map).clickMenuItem(R.id.map_search)
        (words + "Bravo").forEach { base.searchView.setQuery(it, true) }
        drain(base.mapFragment)

        // History keeps the five latest words, newest first. The repeated Bravo moves to the front
        // rather than appearing twice: after the six words it is Foxtrot, Echo, Delta, Charlie,
        // Bravo, Alpha, then Bravo moves up and Alpha drops out.
        assertEquals(listOf("Bravo", "Foxtrot", "Echo", "Delta", "Charlie"), suggestions(base.searchView))
        // Suggestion 1 is Foxtrot, the sixth word, so its marker sits at latitude 35 + 5 = 40.
        base.onSuggestionClick(1)
        drain(base.mapFragment)
        assertEquals(LatLng(40.0, 136.0), base.mapFragment.searchResultMarker!!.position)

        // no answer, an answer outside Japan's region, and no network: the error, no marker, nothing recorded
        for (word in listOf("Atlantis", "Nowhere", "Alpha")) {
            val toasts = ShadowToast.shownToastCount()
            // Only Alpha runs offline; Alpha has a matching park, so it fails only for lack of
            // network.
            ShadowGeocoder.offline = word == "Alpha"
            base.searchView.setQuery(word, true)
            drain(base.mapFragment)
            // Each failed search shows exactly one toast.
            assertEquals(toasts + 1, ShadowToast.shownToastCount())
            assertEquals(app.getString(R.string.not_found), ShadowToast.getTextOfLatestToast())
            // A failed search also removes the marker left by the previous successful one.
            assertNull(base.mapFragment.searchResultMarker)
        }
        // Picking Foxtrot moved it to the front, and none of the three failed words entered the
        // history.
        assertEquals(listOf("Foxtrot", "Bravo", "Echo", "Delta", "Charlie"), suggestions(base.searchView))

        selectTab(map, 1)
        // On the list tab the search view has no suggestions adapter.
        assertNull(base.searchView.suggestionsAdapter)
    }

    /**
     * The qualifiers give an 800 dp smallest width, and in that layout MainActivity itself holds
     * the map fragment next to the detail.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun tabletShowsMapBesideDetail() {
        // The granted permission and the last known GPS fix at 35.68,139.76 let the my-location
        // button find a spot, and the geocoder has a place there.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.68; longitude = 139.76 })
        ShadowGeocoder.places += ShadowGeocoder.place("Marunouchi", 35.68, 139.76, "100-0005", "Tokyo", "Chiyoda")
        val main = launchMain()
        val mapFragment = main.mapFragment!!.mapFragment
        drain(mapFragment)
        val detail = main.findViewById<View>(R.id.defailFragment)
        val map = main.findViewById<View>(R.id.mapFragment)
        // The map lies right of the detail, and both have been laid out with a width.
        assertTrue(detail.width > 0 && map.left >= detail.right && map.width > 0)

        // The chosen marker is neither point code 44132 nor the city the detail already shows, so
        // a tap on it must change the title.
        val code = mapFragment.overviewMarkers.keys.first { it != "44132" && it != main.detailFragment!!.pointCode() }
        val point = mapFragment.gmap!!.projection.toScreenLocation(mapFragment.overviewMarkers[code]!!.position)
        val layer = main.findViewById<View>(R.id.mapLayer)
        // A down then an up at the marker's screen point on the map layer is a tap, and on a
        // tablet it opens the city in the detail instead of finishing.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            layer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, point.x.toFloat(), point.y.toFloat(), 0))
        }
        awaitTasks()
        assertEquals(AreaList.cityForPointCode(code)!!.name, main.title)
        // The tapped city also becomes the first city of focus page 0.
        assertEquals(code, mapFragment.focusAdapter.getFocusCities(0).first().city.code)

        (main.findViewById<MapView>(R.id.mapView).getChildAt(0) as ImageButton).performClick()
        awaitTasks()
        assertEquals(AreaList.cityForPointCode("44132")!!.name, main.title)
    }
}
