/*
 * Checks the sunrise and sunset calculator and the hourly forecast list against each other under
 * Robolectric. sunOn builds a Sun for Tokyo in Japan time for a given date. The first test
 * compares its rise and set times with fixed almanac times. The second uses the same calculator to
 * predict the rows HourForecastAdapter should list, then binds every adapter position and compares
 * the labels and icons. Parsing, formatting and the Sun all use DateUtil's Japan time zone, so
 * they agree on day boundaries.
 */
package jp.co.sellabex.android.weatherjapan

import android.widget.FrameLayout
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import jp.co.sellabex.android.weatherjapan.misc.DateUtil
import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter
import jp.co.sellabex.android.weatherjapan.misc.WeatherIcon
import jp.co.sellabex.soraventi.model.HourItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SunTimesTest {
    private val tokyo = LatLng(35.69, 139.69)
    private val format = DateUtil.createDateFormat("yyyy-MM-dd HH:mm")

    /**
     * timeZoneHour is the raw offset in hours: Japan's 32,400,000 ms divided by 3,600,000 gives
     * 9.0. refresh runs last so it sees both zone fields already set.
     */
    private fun sunOn(date: Date) = Sun().apply {
        timeZone = DateUtil.jstTimeZone
        timeZoneHour = DateUtil.jstTimeZone.rawOffset / 3600000.0
        refresh(tokyo, date)
    }

    @Test
    fun sunriseAndSunsetMatchTokyoAlmanac() {
        val almanac = listOf(
            "2024-03-20" to ("05:45" to "17:53"),
            "2024-06-21" to ("04:25" to "19:00"),
            "2024-09-22" to ("05:29" to "17:38"),
            "2024-12-21" to ("06:47" to "16:32")
        )
        for ((day, times) in almanac) {
            // Noon is parsed so the date sits well inside the calendar day whose rise and set are
            // wanted.
            val sun = sunOn(format.parse("$day 12:00")!!)
            for ((expected, actual) in listOf(times.first to sun.riseDate!!, times.second to sun.setDate!!)) {
                val diff = Math.abs(actual.time - format.parse("$day $expected")!!.time)
                // The allowed gap is 120,000 ms, two minutes either way: a computed 05:46:30
                // against an almanac 05:45 differs by 90 s and passes.
                assertTrue("$day $expected got ${format.format(actual)}", diff <= 120_000)
            }
        }
    }

    @Test
    fun hourForecastPlacesSunRowsAfterTheirHourAndNightIcons() {
        val context = RuntimeEnvironment.getApplication()
        WeatherIcon.setup(context)
        ColorChart.setup(context)
        TemperatureFormatter.setup(context)
        // Integer division rounds the clock down to a whole hour, so every item lands exactly on
        // an hour; 10:37:12 becomes 10:00:00.
        val start = System.currentTimeMillis() / 3_600_000 * 3_600_000
        val items = (0 until 30).map {
            // The weather code alternates by index; the icon check below expects "200" to give the
            // cloudy icon and the other code a sunny day or night icon.
            HourItem(false, Date(start + it * 3_600_000L), if (it % 2 == 0) "100" else "200",
                10f + it % 7, 0f, 0, 50, 1f, 0f, null)
        }
        val adapter = HourForecastAdapter(context)
        adapter.latLng = tokyo
        adapter.hourItems = items
        adapter.notifyDataSetChanged()

        // The expected rows start from the second item, matching what the adapter is expected to
        // list.
        val shown = items.drop(1)
        // One Sun per calendar day: dates are grouped by their yyyy-MM-dd prefix, so 30 hourly
        // items give two or three Suns.
        val suns = shown.map { it.date }.distinctBy { format.format(it).take(10) }.map { sunOn(it) }
        val events = suns.flatMap { listOf(it.riseDate!! to context.getString(R.string.sunrise), it.setDate!! to context.getString(R.string.sunset)) }
        val timeFormat = DateUtil.createDateFormat("H:mm")
        val hourFormat = DateUtil.createDateFormat("HH")
        // Each hour row is followed by every sunrise or sunset falling within that hour, earliest
        // first; a sunrise at 04:25 follows the "04" row as "4:25" plus the sunrise string.
        val expected = shown.flatMap { item ->
            listOf(hourFormat.format(item.date)) + events.filter { it.first.time - item.date.time in 0 until 3_600_000 }
                .sortedBy { it.first }.map { timeFormat.format(it.first) + " " + it.second }
        }
        // The window must contain at least one sunrise and one sunset, or the comparison below
        // would never exercise sun rows.
        assertTrue(expected.any { it.endsWith(context.getString(R.string.sunrise)) } && expected.any { it.endsWith(context.getString(R.string.sunset)) })

        val parent = FrameLayout(context)
        var hours = 0
        // Every position gets a fresh holder. Sun rows expose sunBinding and yield hour and
        // temperature text. Hour rows must use binding, and hours counts only those rows, so
        // shown[hours] stays in step even with sun rows between them.
        val rows = (0 until adapter.itemCount).map { position ->
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
            adapter.onBindViewHolder(holder, position)
            holder.sunBinding?.let { return@map it.hourLabel.text.toString() + " " + it.tempLabel.text }
            val binding = holder.binding!!
            val item = shown[hours++]
            val sun = suns.first { DateUtil.isSameDate(it.riseDate!!, item.date) }
            // Night means before that day's sunrise or after its sunset, judged with the Sun of
            // the item's own date.
            val night = item.date < sun.riseDate || item.date > sun.setDate
            val icon = if (item.weather == "200") R.drawable.telop_cloudy_30 else if (night) R.drawable.telop_sunny_n_30 else R.drawable.telop_sunny_30
            assertEquals("icon at ${binding.hourLabel.text}", icon, shadowOf(binding.telopImage.drawable).createdFromResId)
            binding.hourLabel.text.toString()
        }
        assertEquals(expected, rows)
    }
}
