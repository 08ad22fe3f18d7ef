/*
 * Tests the ad work done at start: the consent dialog MainActivity shows, the choice stored as
 * isAllowPersonalizedAd, and AdManager fetching per-slot network ratios from configUrl no more
 * than once an hour. start presets showTutorial and, unless a fetch is wanted, a fresh
 * adLastRefreshed so none happens. serveAds swaps configUrl for a local HttpServer that counts
 * requests and answers with the current body. tearDown stops both servers and restores the URL.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.app.AlertDialog
import android.os.Looper
import androidx.preference.PreferenceManager
import com.sun.net.httpserver.HttpServer
import forecastserver.ForecastServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import jp.co.sellabex.android.weatherjapan.MainActivity
import jp.co.sellabex.android.weatherjapan.awaitTasks
import jp.co.sellabex.android.weatherjapan.startServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Start-time ad work: the consent form and the ad configuration fetch. */
@RunWith(RobolectricTestRunner::class)
class AdStartTest {
    /**
     * Field initializers run at construction, before setUp's startServer rewrites configUrl, so
     * this keeps the earlier value for tearDown to restore.
     */
    private val oldUrl = AdManager.configUrl
    private lateinit var server: ForecastServer
    private var adServer: HttpServer? = null
    private val hits = AtomicInteger()
    /**
     * Volatile because the HttpServer handler reads it on its own thread while the test assigns
     * it.
     */
    @Volatile private var body = ""
    private val pref get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    /**
     * Six keys, slot then network: "footer.admob", "footer.adg", "footer.fluct", then the same
     * three for "rectangle".
     */
    private val adKeys = listOf("footer", "rectangle").flatMap { s -> listOf("admob", "adg", "fluct").map { "$s.$it" } }

    @Before fun setUp() { server = startServer() }

    @After fun tearDown() {
        server.stop()
        adServer?.stop(0)
        AdManager.configUrl = oldUrl
    }

    private fun start(fetchAds: Boolean = false) {
        pref.edit().putBoolean("showTutorial", true).apply()
        // A timestamp of now marks the ratios as just refreshed, so AdManager should not request
        // them.
        if (!fetchAds) pref.edit().putLong("adLastRefreshed", System.currentTimeMillis()).apply()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitTasks()
    }

    /**
     * Idles the main looper and sleeps 20 ms between checks until done holds or time runs out. It
     * returns done's final value, so callers may assert on it or ignore it.
     */
    private fun waitFor(millis: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return done()
    }

    /** Points AdManager at a server of this test that answers [body] and counts the requests. */
    private fun serveAds() {
        // Port 0 lets the system choose a free port, read back from address for the URL; backlog 0
        // takes the system default.
        adServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                hits.incrementAndGet()
                val bytes = body.toByteArray()
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.write(bytes)
                ex.close()
            }
            start()
        }
        AdManager.configUrl = "http://127.0.0.1:${adServer!!.address.port}/ad.json"
    }

    /**
     * Waits up to 2 s for a new request to arrive, then always spends 500 ms more idling, since
     * the condition is never true, so the response is handled before the caller checks.
     */
    private fun setupAgain(hitsBefore: Int) {
        AdManager.setup(RuntimeEnvironment.getApplication())
        waitFor(2000) { hits.get() > hitsBefore }
        waitFor(500) { false }
    }

    @Test
    fun firstStartAsksConsentNonPersonalizedIsStoredAndALaterStartKeepsIt() {
        start()
        val form = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(form.isShowing)
        // The negative button is the non-personalized choice, stored as false.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, pref.all["isAllowPersonalizedAd"])

        // Only the stored flag is removed. The second start must show no further dialog and still
        // store false, so the choice has to be recovered without this key.
        pref.edit().remove("isAllowPersonalizedAd").apply()
        start()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(false, pref.all["isAllowPersonalizedAd"])
    }

    @Test
    fun personalizedChoiceIsStored() {
        start()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, pref.all["isAllowPersonalizedAd"])
    }

    @Test
    fun startStoresTheAdConfigurationAndFetchesOnlyAfterAnHour() {
        val before = System.currentTimeMillis()
        start(fetchAds = true)
        assertTrue(waitFor { pref.contains("adLastRefreshed") })
        // Expected values come from the server's data file; each key such as "footer.admob" maps
        // to doc["footer"]["admob"].
        val doc = JSONObject(File("stubs/forecastserver/data/ad/weatherjapan.json").readText())
        for (key in adKeys) assertEquals(key, doc.getJSONObject(key.substringBefore('.')).getInt(key.substringAfter('.')), pref.getInt(key, -1))
        assertTrue(pref.getLong("adLastRefreshed", 0) in before..System.currentTimeMillis())

        serveAds()
        body = """{"footer":{"admob":7,"adg":7,"fluct":7},"rectangle":{"admob":7,"adg":7,"fluct":7}}"""
        // 59 minutes is under the hour, so setup must not request the ratios and hits stays 0. At
        // 61 minutes the body with 7s must be fetched and stored.
        pref.edit().putLong("adLastRefreshed", System.currentTimeMillis() - 59 * 60 * 1000).apply()
        setupAgain(0)
        assertEquals(0, hits.get())
        pref.edit().putLong("adLastRefreshed", System.currentTimeMillis() - 61 * 60 * 1000).apply()
        AdManager.setup(RuntimeEnvironment.getApplication())
        assertTrue(waitFor { adKeys.all { pref.getInt(it, -1) == 7 } })
    }

    @Test
    fun malformedOrUnreachableAdConfigurationStoresNothing() {
        serveAds()
        // The first body is not JSON and the second lacks the rectangle slot. Each must still be
        // requested, making hits reach i + 1, yet store neither ratio keys nor adLastRefreshed.
        for ((i, doc) in listOf("<html>busy</html>", """{"footer":{"admob":5,"adg":5,"fluct":5}}""").withIndex()) {
            body = doc
            setupAgain(i)
            assertEquals(i + 1, hits.get())
            assertFalse(doc, pref.all.keys.any { it in adKeys || it == "adLastRefreshed" })
        }

        // no server answers: the app goes on, and nothing is stored
        val crashes = mutableListOf<Throwable>()
        // Uncaught exceptions on this thread are collected instead of ending the test. The
        // previous handler is put back before asserting that none occurred.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        adServer!!.stop(0)
        AdManager.setup(RuntimeEnvironment.getApplication())
        waitFor(1000) { crashes.isNotEmpty() }
        thread.uncaughtExceptionHandler = handler
        assertEquals(listOf<Throwable>(), crashes)
        assertFalse(pref.all.keys.any { it in adKeys || it == "adLastRefreshed" })
    }
}
