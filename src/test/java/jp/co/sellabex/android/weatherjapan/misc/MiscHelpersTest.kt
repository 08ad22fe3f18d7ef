/*
 * Robolectric tests for the app's helpers, run against the real resources and default preferences:
 * the area list, telop icon lookup, the temperature colour chart, temperature formatting and the
 * JSON file cache. Each helper is set up with the application context before it is used, and the
 * cache test also shows that setup is where stale files are swept. Preferences changed during a
 * test are put back before it ends.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.graphics.Color
import androidx.preference.PreferenceManager
import java.io.File
import jp.co.sellabex.android.weatherjapan.ColorChart
import jp.co.sellabex.android.weatherjapan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MiscHelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun cityListHasNamesFromResources() {
        AreaList.setup(context)
        // The !! makes the test fail at once if the code is not in the list.
        val city = AreaList.cityForPointCode("46106")!!
        // The resource holds "prefecture/city", so splitting on "/" must give at least two parts
        // for the destructuring to work.
        val (pref, name) = context.getString(R.string.city_46106).split("/")
        val (enPref, enName) = context.getString(R.string.city_en_46106).split("/")
        assertEquals(listOf(pref, name, enPref, enName), listOf(city.prefName, city.cityName, city.englishPrefName, city.englishCityName))
        // Each keyword must be a whole space-separated token, not just a substring of the keyword
        // string.
        listOf(city.name, pref, name, enPref, enName).forEach { assertTrue(it, city.searchKeywords.split(" ").contains(it)) }
        assertNull(AreaList.cityForPointCode("00000"))
    }

    @Test
    fun iconsColoursAndTemperatures() {
        WeatherIcon.setup(context)
        val res = context.resources
        assertEquals(R.drawable.telop_sunny_30, res.getTelopIconResId("100", IconSize.small))
        // The "_n" suffix selects the night variant; code 200 has none, so it gives null rather
        // than the day icon.
        assertEquals(R.drawable.telop_sunnycloudy_n_44, res.getTelopIconResId("101", IconSize.large, "_n"))
        assertNull(res.getTelopIconResId("200", IconSize.small, "_n"))
        assertNull(res.getTelopIconResId("999", IconSize.small))

        ColorChart.setup(context)
        // The chart spans -40 to 45, and the checks below show 5-degree bands: -20 to -16 share a
        // colour, as do 20 to 24, and 25 starts a new band.
        assertEquals(Color.rgb(190, 170, 230), ColorChart.color(-40))
        assertEquals(Color.rgb(240, 105, 105), ColorChart.color(45))
        assertEquals(ColorChart.color(-20), ColorChart.color(-16))
        assertEquals(ColorChart.color(20), ColorChart.color(24))
        assertNotEquals(ColorChart.color(24), ColorChart.color(25))

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        TemperatureFormatter.setup(context)
        // 20.5 is shown as 21, so halves round up.
        assertEquals("21ºC", TemperatureFormatter.stringWithUnitFrom(20.5f))
        // commit() writes at once, so the next call already sees "1" (Fahrenheit): 20 °C gives 20
        // × 9/5 + 32 = 68.
        prefs.edit().putString("temperatureUnit", "1").commit()
        try {
            assertEquals("68ºF", TemperatureFormatter.stringWithUnitFrom(20f))
            // stringFrom gives the number without a unit; -40 reads the same in both scales.
            assertEquals("-40", TemperatureFormatter.stringFrom(-40f))
        } finally {
            prefs.edit().putString("temperatureUnit", "0").commit()
        }
    }

    @Test
    fun jsonCacheRoundTripAndExpiry() {
        JsonCache.setup(context)
        JsonCache.save("{\"a\":1}", "a.json")
        // A second save under the same name replaces the first.
        JsonCache.save("{\"a\":2}", "a.json")
        assertEquals("{\"a\":2}", JsonCache.load("a.json"))
        assertNull(JsonCache.load("missing.json"))

        // 25 hours back, so these files are more than a day old.
        val dayAgo = System.currentTimeMillis() - 25 * 3_600_000L
        val old = File(JsonCache.cacheDir, "old.json").apply { writeText("{}"); setLastModified(dayAgo) }
        val other = File(JsonCache.cacheDir, "old.txt").apply { writeText("x"); setLastModified(dayAgo) }
        // Setting up again deletes old .json files but leaves other extensions and fresh files.
        JsonCache.setup(context)
        assertFalse(old.exists())
        assertTrue(other.exists())
        assertEquals("{\"a\":2}", JsonCache.load("a.json"))
    }
}
