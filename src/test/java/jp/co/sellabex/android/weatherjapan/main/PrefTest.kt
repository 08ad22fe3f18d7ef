/*
 * Drives the preferences screen, opened from the main screen's menu, under Robolectric at a
 * phone-sized configuration. setUp starts the forecast server and presets the ad consent status
 * and the showTutorial preference before any activity is built. The single test checks the
 * screen's orientation, the version row, switching the temperature unit, and the intents the
 * feedback and link rows send. tearDown clears TemperatureFormatter.pref and waits for downloads
 * before stopping the server.
 */
package jp.co.sellabex.android.weatherjapan.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import forecastserver.ForecastServer
import jp.co.sellabex.android.weatherjapan.MainActivity
import jp.co.sellabex.android.weatherjapan.R
import jp.co.sellabex.android.weatherjapan.awaitTasks
import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter
import jp.co.sellabex.android.weatherjapan.startServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PrefTest {
    private lateinit var server: ForecastServer

    @Before
    fun setUp() {
        server = startServer()
        val context = RuntimeEnvironment.getApplication()
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED)
        // commit writes synchronously, so the value is stored before MainActivity reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showTutorial", true).commit()
    }

    @After
    fun tearDown() {
        // pref is global on TemperatureFormatter; clearing it keeps the unit chosen here from
        // carrying into later tests.
        TemperatureFormatter.pref = null
        // Downloads started by the main screen must finish before the server they talk to stops.
        awaitTasks()
        server.stop()
    }

    /** The on-screen row of the preference list that shows the text. */
    private fun row(activity: PrefActivity, text: String): View {
        // Only rows currently laid out as list children are searched, so the text must be on
        // screen. first throws when no row holds the text, which fails the test.
        val list = (activity.supportFragmentManager.findFragmentById(R.id.prefFragment) as PrefFragment).listView
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { ArrayList<View>().apply { it.findViewsWithText(this, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
    }

    @Test
    fun preferencesScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.detail_pref)
        // The menu click only records the intent; PrefActivity is built from that recorded intent.
        val pref = Robolectric.buildActivity(PrefActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pref.requestedOrientation)
        val info = pref.packageManager.getPackageInfo(pref.packageName, 0)
        // versionName followed by longVersionCode in parentheses, such as "1.2(34)".
        val version = "${info.versionName}(${info.longVersionCode})"
        // The lookup itself is the check: it throws when the about row is not shown.
        row(pref, "${pref.getString(R.string.app_name)} v$version © Example Inc.")

        assertEquals("20ºC", TemperatureFormatter.stringWithUnitFrom(20f))
        row(pref, pref.getString(R.string.pref_temperature_unit)).performClick()
        // Idling lets the choice dialog appear before the latest dialog is read. List item 1 is
        // then picked, which the next check expects to switch to Fahrenheit.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // 20 ºC converts as 20 × 9 / 5 + 32 = 68 ºF.
        assertEquals("68ºF", TemperatureFormatter.stringWithUnitFrom(20f))

        row(pref, pref.getString(R.string.pref_feedback)).performClick()
        shadowOf(pref).nextStartedActivity.run {
            assertEquals(Intent.ACTION_SEND, action)
            assertEquals("message/rfc822", type)
            assertArrayEquals(arrayOf("support@company.example"), getStringArrayExtra(Intent.EXTRA_EMAIL))
            // The mail body must carry the version followed by a line break.
            assertTrue(getStringExtra(Intent.EXTRA_TEXT)!!.contains(" v$version\n"))
        }
        mapOf(
            R.string.pref_officialsite to "https://official-site.example/",
            R.string.pref_soraannai to "https://guide-site.example/",
            R.string.pref_appstore to "https://play.google.com/store/apps/developer?id=Example+Inc."
        ).forEach { (title, url) ->
            row(pref, pref.getString(title)).performClick()
            shadowOf(pref).nextStartedActivity.run {
                assertEquals(Intent.ACTION_VIEW, action)
                assertEquals(url, dataString)
            }
        }

        // The close menu item must finish the screen.
        shadowOf(pref).clickMenuItem(R.id.pref_close)
        assertTrue(pref.isFinishing)
    }
}
