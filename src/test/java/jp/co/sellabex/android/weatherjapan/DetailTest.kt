/*
 * Robolectric tests that start MainActivity against a local ForecastServer and check the detail
 * screen. They cover its labels, hourly and weekly rows, segment switching, switching points,
 * handing off to the map activity, and the current-location flow. Each test can write the
 * point-code preference, then launch the activity and wait with awaitTasks for fetches to finish.
 * Views are read through FragmentDetailBinding.bind on the fragment's root view. ShadowGeocoder
 * answers geocoding from its places list; tearDown clears that list and stops the server.
 */
package jp.co.sellabex.android.weatherjapan

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.preference.PreferenceManager
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import forecastserver.ForecastServer
import java.util.Date
import jp.co.sellabex.android.weatherjapan.databinding.FragmentDetailBinding
import jp.co.sellabex.android.weatherjapan.databinding.WeekItemBinding
import jp.co.sellabex.android.weatherjapan.misc.AreaList
import jp.co.sellabex.android.weatherjapan.misc.DateUtil
import jp.co.sellabex.android.weatherjapan.misc.IconSize
import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter
import jp.co.sellabex.android.weatherjapan.misc.getTelopIconResId
import jp.co.sellabex.soraventi.SoraTask
import jp.co.sellabex.soraventi.model.SoraData
import org.junit.After
import org.junit.Assert.assertEquals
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
@Config(qualifiers = "w411dp-h891dp", shadows = [ShadowGeocoder::class])
class DetailTest {
    private lateinit var server: ForecastServer
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        // Each test gets its own server, stopped in tearDown.
        server = startServer()
        prefs.edit().putBoolean("showTutorial", true).commit()
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED)
    }

    @After
    fun tearDown() {
        server.stop()
        ShadowGeocoder.places.clear()
    }

    private fun launch(code: String? = null): MainActivity {
        // commit is synchronous, so the fragment reads this code when it first refreshes.
        code?.let { prefs.edit().putString("pointCode", it).commit() }
        // setup() drives the activity through its start, which starts the fragment's fetch;
        // awaitTasks lets that fetch finish before any assertion.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { awaitTasks() }
    }

    /**
     * Binds again on each access; requireView throws if the fragment has no view yet.
     */
    private val MainActivity.binding get() = FragmentDetailBinding.bind(detailFragment!!.requireView())

    private fun name(code: String) = AreaList.cityForPointCode(code)!!.name

    private fun soraData(code: String): SoraData {
        var data: SoraData? = null
        // Fetches the same point independently, so rows can be compared with raw data rather than
        // with the fragment's own state.
        SoraTask(code).getAsync { data = it.result }
        awaitTasks()
        return data!!
    }

    /**
     * Runs main-looper work posted within 100 ms, such as layout passes and doOnLayout callbacks.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

    /**
     * Covers only rows attached on screen, not the whole adapter.
     */
    private fun hourRows(b: FragmentDetailBinding) = (0 until b.hourRecyclerView.childCount).map {
        b.hourRecyclerView.getChildViewHolder(b.hourRecyclerView.getChildAt(it)) as HourForecastAdapter.ViewHolder
    }

    @Test
    fun mainScreen() {
        val code = "62078"
        val activity = launch(code)
        val b = activity.binding
        val data = soraData(code)
        assertEquals(name(code), activity.title)
        assertEquals("${app.getString(R.string.pubdate)}: ${DateUtil.dateTimeFormat().format(activity.detailFragment!!.soraData!!.pubDate)}", b.forecastDateLabel.text.toString())
        assertTrue(b.updateDateLabel.text.startsWith("${app.getString(R.string.update)}: "))

        val labels = listOf(b.dateHeaderLabel1, b.dateHeaderLabel2, b.dateHeaderLabel3)
        val dayFormat = DateUtil.createDateFormat("M/d (EEE)")
        // Expects the three headers to be today, tomorrow and the day after in Tokyo time, so the
        // hourly data must start today.
        labels.forEachIndexed { i, label -> assertEquals(dayFormat.format(Date(System.currentTimeMillis() + i * 86_400_000L)), label.text) }
        val adapter = b.hourRecyclerView.adapter!!
        // The label widths add up to itemCount times the column width only if every hourly column
        // falls within the three labelled sections.
        assertEquals(adapter.itemCount * app.resources.getDimensionPixelSize(R.dimen.hour_item_width), labels.sumOf { it.layoutParams.width })

        val hh = DateUtil.createDateFormat("HH")
        // Keeps items from three hours ago onward, as the first rows can lie before now; each row
        // is then matched to an item by its hour text.
        val items = data.hourItems(1).filter { it.date.time > System.currentTimeMillis() - 3 * 3600_000L }
        // mapNotNull keeps only holders whose hour binding is set, skipping other row types.
        val rows = hourRows(b).mapNotNull { it.binding }
        assertTrue(rows.size > 3)
        rows.forEach { row ->
            val item = items.first { hh.format(it.date) == row.hourLabel.text }
            assertEquals(TemperatureFormatter.stringFrom(item.temperature!!), row.tempLabel.text)
            // Either the day icon or the "_n" night icon is accepted for the hour.
            val icons = listOf("", "_n").mapNotNull { app.resources.getTelopIconResId(item.weather, IconSize.small, it) }
            assertTrue(shadowOf(row.telopImage.drawable).createdFromResId in icons)
        }
        b.hourRecyclerView.scrollBy(200, 0)
        assertTrue(b.hourRecyclerView.computeHorizontalScrollOffset() > 0)
        // The header must follow the list through the scroll listener set in onViewCreated.
        assertEquals(b.hourRecyclerView.computeHorizontalScrollOffset(), b.dateHeaderScroll.scrollX)
        // Finds the first sunrise or sunset row; the test fails here if the data has none.
        val sun = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == HourForecastAdapter.ViewType.SUN.rawValue }
        b.hourRecyclerView.scrollToPosition(sun)
        settle()
        // settle lets the scroll lay out the row before its holder is looked up.
        val sunRow = (b.hourRecyclerView.findViewHolderForAdapterPosition(sun) as HourForecastAdapter.ViewHolder).sunBinding!!
        assertTrue(sunRow.tempLabel.text in listOf(app.getString(R.string.sunrise), app.getString(R.string.sunset)))

        val point = ForecastServer.points.first { it.code == code }
        // Seven weekly rows; the first one's temperatures must equal the server's first max and
        // min values for the point.
        assertEquals(7, b.weekRecyclerView.adapter!!.itemCount)
        val week = WeekItemBinding.bind(b.weekRecyclerView.getChildAt(0))
        assertEquals(TemperatureFormatter.stringFrom(point.max[0].toFloat()), week.maxTempLabel.text)
        assertEquals(TemperatureFormatter.stringFrom(point.min[0].toFloat()), week.minTempLabel.text)

        b.segmentBtn2.performClick()
        settle()
        // The cursor moves only after layout, hence the settle before this check.
        assertEquals(b.segmentBtn2.x, b.segmentCursor.x)
        // Refreshing with segment 1 selected redraws the rows, which should then show three-hour
        // steps only.
        shadowOf(activity).clickMenuItem(R.id.detail_refresh)
        awaitTasks()
        settle()
        assertTrue(hourRows(b).mapNotNull { it.binding }.all { it.hourLabel.text.toString().toInt() % 3 == 0 })
        b.segmentBtn3.performClick()
        // Visibility changes at once on the click, so no settle is needed here.
        assertEquals(View.GONE, b.hourRecyclerView.visibility)
        assertEquals(View.GONE, b.dateHeaderScroll.visibility)
        assertEquals(View.VISIBLE, b.weekRecyclerView.visibility)
    }

    @Test
    fun anotherPoint() {
        val activity = launch()
        // With no stored point, the fragment falls back to the first city of AreaList.
        assertEquals(AreaList.cityList.first().name, activity.title)
        activity.showDetail("91197")
        awaitTasks()
        assertEquals(name("91197"), activity.title)
        // An unknown code makes the server reply 404. The error text shows as a toast, while city,
        // title and hourly rows keep the previous point.
        activity.showDetail("99999")
        awaitTasks()
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"))
        assertEquals(name("91197"), activity.title)
        assertTrue(activity.binding.hourRecyclerView.childCount > 0)
    }

    @Test
    fun phoneMap() {
        val activity = launch("44132")
        shadowOf(activity).clickMenuItem(R.id.detail_map)
        // The map is opened for a result and receives the city's coordinates as extras.
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        val city = AreaList.cityForPointCode("44132")!!
        assertEquals(MapActivity::class.java.name, intent.component?.className)
        assertEquals(city.latitude, intent.getDoubleExtra("latitude", 0.0), 0.0)
        assertEquals(city.longitude, intent.getDoubleExtra("longitude", 0.0), 0.0)
        // A returned pointCode extra switches the detail to that point.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, Intent().putExtra("pointCode", "91197"))
        awaitTasks()
        assertEquals(name("91197"), activity.title)
    }

    @Test
    fun currentLocation() {
        val activity = launch("14163")
        val locationManager = app.getSystemService(LocationManager::class.java)
        fun at(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        }
        // The geocoded place's postal code must map through ZipcodeList to the point whose name is
        // checked after the permission grant.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(35.6938, 139.7034))
        ShadowGeocoder.places += ShadowGeocoder.place("新宿", 35.6938, 139.7034, "160-0023", "東京都", "新宿区")

        // The first click has no permission yet, so it only launches the request.
        shadowOf(activity).clickMenuItem(R.id.detail_location)
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // Delivering the grant through the activity reaches the fragment's
        // locationPermissionRequest callback, which runs showCurrentLocation again.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        awaitTasks()
        assertEquals(name("44132"), activity.title)

        // A position outside Japan stops before geocoding. Permission is already granted, so the
        // click goes straight to the check and the title stays unchanged.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(51.5, -0.12))
        shadowOf(activity).clickMenuItem(R.id.detail_location)
        awaitTasks()
        assertEquals(app.getString(R.string.not_japan_error), ShadowToast.getTextOfLatestToast())
        assertEquals(name("44132"), activity.title)
    }
}
