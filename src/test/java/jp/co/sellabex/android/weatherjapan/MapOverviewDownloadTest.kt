/*
 * Robolectric tests for the map screen's download of the overview forecasts. A successful download
 * fills the fragment's forecasts, writes the JsonCache file and the mapUpdateDate preference, and
 * shows both dates in labels, and refreshIfNeeded starts no task again within 15 minutes. A wrong
 * password shows the server's error and stores nothing. MapActivity is built directly here, so
 * setUp runs each misc setup first. tearDown restores Config.password and cancels tasks before the
 * server stops.
 */
package jp.co.sellabex.android.weatherjapan

import android.widget.TextView
import androidx.preference.PreferenceManager
import forecastserver.ForecastServer
import java.util.Date
import jp.co.sellabex.android.weatherjapan.misc.AreaList
import jp.co.sellabex.android.weatherjapan.misc.JsonCache
import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter
import jp.co.sellabex.android.weatherjapan.misc.WeatherIcon
import jp.co.sellabex.android.weatherjapan.misc.ZipcodeList
import jp.co.sellabex.soraventi.Config
import jp.co.sellabex.soraventi.TaskManager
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapOverviewDownloadTest {
    private lateinit var server: ForecastServer
    /**
     * The password is read when the test object is built, so tearDown can restore the shared
     * Config after wrongPasswordShowsTheError changes it.
     */
    private val password = Config.password
    private val app = RuntimeEnvironment.getApplication()
    private val pref = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        server = startServer()
        AreaList.setup(app)
        WeatherIcon.setup(app)
        ColorChart.setup(app)
        ZipcodeList.setup(app)
        TemperatureFormatter.setup(app)
        JsonCache.setup(app)
        TaskManager.setup(app)
        // commit writes synchronously, so the preference is in place before launch reads it.
        pref.edit().putBoolean("showTutorial", true).commit()
    }

    @After
    fun tearDown() {
        Config.password = password
        // Cancelling every task stops one test's download from running against the next test's
        // server.
        TaskManager.cancelAll()
        server.stop()
    }

    private fun launch(): MapBaseFragment {
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        // awaitTasks lets the first download finish before the fragment is handed back.
        awaitTasks()
        return activity.supportFragmentManager.findFragmentById(R.id.mapFragment) as MapBaseFragment
    }

    private fun MapBaseFragment.label(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun refreshShowsOverviewAndSkipsWithin15Minutes() {
        val fragment = launch()
        // Every point the server serves must be in the forecasts, keyed by point code.
        assertEquals(ForecastServer.points.map { it.code }.toSet(), fragment.forecasts.keys)
        assertNotNull(JsonCache.load(fragment.jsonFilename))
        val updated = pref.getLong("mapUpdateDate", 0L)
        // The update stamp must fall within the last minute.
        assertTrue(System.currentTimeMillis() - updated in 0..60_000)
        // The forecast date is in seconds, so it is multiplied by 1000 for Date's milliseconds.
        val pubDate = Date(fragment.forecasts.getValue("14163").date * 1000L)
        assertEquals("${app.getString(R.string.pubdate)}: ${fragment.dateFormat.format(pubDate)}", fragment.label(R.id.forecastDateLabel))
        assertEquals("${app.getString(R.string.update)}: ${fragment.dateFormat.format(Date(updated))}", fragment.label(R.id.updateDateLabel))

        // Right after a download, refreshIfNeeded starts no task.
        fragment.refreshIfNeeded()
        assertNull(fragment.currentTask)
        // A stamp 16 minutes old is past the 15-minute window, so the next call starts a download
        // that moves the stamp forward.
        pref.edit().putLong("mapUpdateDate", System.currentTimeMillis() - 16 * 60_000).commit()
        fragment.refreshIfNeeded()
        assertNotNull(fragment.currentTask)
        awaitTasks()
        assertTrue(pref.getLong("mapUpdateDate", 0L) > updated)
    }

    @Test
    fun wrongPasswordShowsTheError() {
        Config.password = "wrong"
        val fragment = launch()
        // The toast starts with the HTTP status 401, no forecast is kept, nothing is cached and
        // the stamp stays 0.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("401"))
        assertTrue(fragment.forecasts.isEmpty())
        assertNull(JsonCache.load(fragment.jsonFilename))
        assertEquals(0L, pref.getLong("mapUpdateDate", 0L))
    }
}
