/*
 * Turns a list of hourly forecast items into RecyclerView rows, with sunrise and sunset rows
 * placed between the hour cells. Assigning hourItems rebuilds, in one pass, the mixed row list,
 * the per-date sections, the sun times for each date, the hidden edge items and the padded
 * temperature range. Binding only reads that state: hour cells get a label, a colour-coded
 * temperature badge, a day or night icon and a graph segment. Sun rows get only a time, a picture
 * and a graph segment. latLng must be set before hourItems, because sun rows are computed only
 * while the setter runs.
 */
package jp.co.sellabex.android.weatherjapan

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import jp.co.sellabex.android.weatherjapan.databinding.HourItemBinding
import jp.co.sellabex.android.weatherjapan.databinding.SunItemBinding
import jp.co.sellabex.android.weatherjapan.misc.DateUtil
import jp.co.sellabex.android.weatherjapan.misc.IconSize
import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter
import jp.co.sellabex.android.weatherjapan.misc.WeatherIcon
import jp.co.sellabex.android.weatherjapan.misc.getTelopIconResId
import jp.co.sellabex.android.weatherjapan.misc.isSnapshot
import jp.co.sellabex.android.weatherjapan.misc.resourcePackageName
import jp.co.sellabex.soraventi.Time
import jp.co.sellabex.soraventi.model.HourItem

class HourForecastAdapter(val context: Context) : RecyclerView.Adapter<HourForecastAdapter.ViewHolder>() {

    enum class ViewType(val rawValue: Int) {
        FORECAST(0),
        SUN(1)
    }

    /**
     * count is the number of rows in forecasts (hour and sun rows) that belong to this date. It
     * stays 0 until the next date starts or the setter finishes.
     */
    class DateSection(val date: Date, var count: Int)
    class SunDate(val date: Date, val type: Type) {
        enum class Type {
            RISE,
            SET
        }
    }

    /**
     * onCreateViewHolder fills exactly one of the two bindings, matching the row's view type.
     */
    class ViewHolder(itemView: View, val binding: HourItemBinding?, val sunBinding: SunItemBinding?) : RecyclerView.ViewHolder(itemView)

    var hourItems: List<HourItem>? = null
        set(value) {
            field = value
            // Assigning null keeps the previously built rows and ranges.
            if (value == null) return

            forecasts.clear()
            dateSections.clear()
            suns.clear()
            firstForecast = null
            lastForecast = null

            // Divided by the same Time.milliseconds as targetSec below, so the two are comparable.
            val now = Calendar.getInstance().timeInMillis / Time.milliseconds

            var tMin = Float.MAX_VALUE
            var tMax = -Float.MAX_VALUE

            var sun: Sun? = null
            var count = 0

            for (item in value) {
                val targetDate = item.date
                val targetSec = targetDate.time / Time.milliseconds

                // In snapshot mode, rows start at 10:00 JST today. Otherwise an item is dropped
                // only if it is more than two hours behind now. For example, at 12:30 an item at
                // 10:00 is skipped and an item at 10:30 is kept.
                if (isSnapshot()) {
                    val startCal = Calendar.getInstance().apply {
                        timeInMillis = Date().time
                        timeZone = DateUtil.jstTimeZone
                        set(Calendar.HOUR_OF_DAY, 10)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                    }
                    val startSec = startCal.timeInMillis / Time.milliseconds
                    if (startSec > targetSec) continue
                } else {
                    val diff = now - targetSec
                    if (diff > Time.secondsInHour * 2) continue
                }

                // Items without a temperature are skipped entirely: they get no row, no section
                // and no effect on the range.
                val temperature = item.temperature ?: continue

                val temp = TemperatureFormatter.convert(temperature)
                tMin = Math.min(temp, tMin)
                tMax = Math.max(temp, tMax)

                // The first kept item gets no row. It only serves as the graph's left neighbour
                // for row 0, but its temperature still widens the range.
                if (firstForecast == null) {
                    firstForecast = item
                    continue
                }

                // count is checked before it is incremented, so 49 hour items get rows. The 50th
                // is kept as the right-hand graph neighbour. A trailing sun row is dropped so the
                // list always ends on an hour cell.
                if (count > 48) {
                    if (lastForecast == null) lastForecast = item
                    if (forecasts.last() is SunDate) forecasts.removeAt(forecasts.size - 1)
                    break
                }
                count++

                if (dateSections.size == 0 || !DateUtil.isSameDate(dateSections.last().date, targetDate)) {
                    // The previous section's count is still 0, so subtracting every section's
                    // count from forecasts.size leaves its row total. For example, with sections
                    // [A:5, B:0] and 12 rows, B gets 7.
                    if (dateSections.size > 0) {
                        var n = forecasts.size
                        for (section in dateSections) {
                            n -= section.count
                        }
                        dateSections.last().count = n
                    }
                    dateSections.add(DateSection(targetDate, 0))

                    // SunRise/Set
                    latLng?.let {
                        // Computed once per date. sun stays in use for the following items of that
                        // date, and stays null when latLng is null.
                        sun = Sun().apply {
                            timeZone = DateUtil.jstTimeZone
                            timeZoneHour = DateUtil.jstTimeZone.rawOffset / Time.millisecondsInHour.toDouble()
                            refresh(it, targetDate)
                        }
                        sun?.let { suns.add(it) }
                    }
                }

                forecasts.add(item)

                // A sun row goes directly after the hour whose one-hour span contains the event.
                // For example, an item at 5:00 with sunrise at 5:23 gives diff = 23 minutes, so
                // the sunrise row follows the 5:00 cell.
                sun?.let {
                    it.riseDate?.let { riseDate ->
                        val diff = riseDate.time - targetDate.time
                        if (diff >= 0 && diff < Time.millisecondsInHour) {
                            forecasts.add(SunDate(riseDate, SunDate.Type.RISE))
                        }
                    }
                    it.setDate?.let { setDate ->
                        val diff = setDate.time - targetDate.time
                        if (diff >= 0 && diff < Time.millisecondsInHour) {
                            forecasts.add(SunDate(setDate,  SunDate.Type.SET))
                        }
                    }
                }
            }

            // Closes the last section the same way; this runs whether or not the loop ended
            // through break.
            if (dateSections.size > 0) {
                var n = forecasts.size
                for (section in dateSections) {
                    n -= section.count
                }
                dateSections.last().count = n
            }

            // The range is widened outward by one degree. For example, tMin 3.4 becomes 2 and tMax
            // 18.2 becomes 20.
            minTemp = Math.floor(tMin.toDouble()).toInt() - 1
            maxTemp = Math.ceil(tMax.toDouble()).toInt() + 1
        }

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var firstForecast: HourItem? = null
    private var lastForecast: HourItem? = null
    /**
     * Holds only HourItem and SunDate objects; the type of each entry decides its view type and
     * binding.
     */
    private val forecasts = arrayListOf<Any>()
    private val suns = arrayListOf<Sun>()
    /**
     * Keyed by rounded temperature, so every cell with the same rounded value shares one badge
     * drawable.
     */
    private val drawableCache = hashMapOf<Int, GradientDrawable>()
    private val timeFormat: SimpleDateFormat = DateUtil.createDateFormat("H:mm")
    /**
     * The two-digit hour is both the cell label and the key for the "00"/"23" day-edge checks.
     */
    private val hourFormat : SimpleDateFormat = DateUtil.createDateFormat("HH")

    var latLng: LatLng? = null
    /**
     * These are placeholders until hourItems is first assigned.
     */
    var minTemp: Int = Int.MIN_VALUE
    var maxTemp: Int = Int.MAX_VALUE
    var dateSections = arrayListOf<DateSection>()

    override fun getItemCount(): Int = forecasts.size
    /**
     * Ids follow positions, so they change whenever the rows are rebuilt.
     */
    override fun getItemId(position: Int): Long = position.toLong()
    override fun getItemViewType(position: Int): Int {
        val item = forecasts[position]
        return if (item is HourItem) ViewType.FORECAST.rawValue else ViewType.SUN.rawValue
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = forecasts[position]

        if (item is SunDate) {
            val sunBinding = holder.sunBinding ?: return
            sunBinding.hourLabel.text = timeFormat.format(item.date)
            sunBinding.telopImage.setImageResource(if (item.type == SunDate.Type.RISE) R.drawable.pic_sunrise else R.drawable.pic_sunset)
            sunBinding.tempLabel.text = context.resources.getString(if (item.type == SunDate.Type.RISE) R.string.sunrise else R.string.sunset)

            // A sun row's graph connects the nearest hour cells on either side, so the line passes
            // through it.
            sunBinding.graphView.apply {
                minTemp = this@HourForecastAdapter.minTemp
                maxTemp = this@HourForecastAdapter.maxTemp
                prevTemp = prevForecast(position)?.temperature
                nextTemp = nextForecast(position)?.temperature
                invalidateIfNeeded()
            }
            return
        }

        // The cast holds because forecasts only ever contains HourItem or SunDate.
        val forecastItem = item as HourItem
        val binding = holder.binding ?: return
        val density = context.resources.displayMetrics.density
        val date = forecastItem.date

        val targetTime = hourFormat.format(date)
        binding.hourLabel.text = targetTime

        binding.dateHeaderView.apply {
            // The header's rounded ends mark the start and end of each day, as well as the ends of
            // the list.
            isLeftEdge = (position == 0) || (targetTime == "00")
            isRightEdge = (position == forecasts.size - 1) || (targetTime == "23")
            invalidate()
        }

        // The setter only adds items whose temperature is present, so rows built there reach the
        // lines below.
        val temperature = forecastItem.temperature ?: return

        binding.tempLabel.text = TemperatureFormatter.stringFrom(temperature)
        val temp = Math.round(temperature)

        // A new drawable is created and stored only on the first miss for each rounded
        // temperature.
        val drawable = drawableCache[temp] ?: GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = density * 4
            setColor(ColorChart.color(temp))
        }.apply {
            drawableCache[temp] = this
        }
        binding.tempLabel.background = drawable

        // Night when the hour lies outside sunrise..sunset of the same day
        val nightIcon = suns.any { sun ->
            val riseDate = sun.riseDate ?: return@any false
            val setDate = sun.setDate ?: return@any false
            // Only a sun whose sunrise falls on the item's date decides. For example, an item at
            // 19:00 with sunset at 18:10 that day counts as night.
            DateUtil.isSameDate(riseDate, date) && (date.time < riseDate.time || date.time > setDate.time)
        }

        // Snapshot mode picks an icon name from the hour band (0–14, 15–16, rest), but only for
        // weather codes present in WeatherIcon.iconList.
        if (isSnapshot()) {
            WeatherIcon.iconList[forecastItem.weather]?.let {
                val hour = Integer.parseInt(targetTime)

                val hLevel = if (hour in 0..14) {
                    "09"
                } else if (hour in 15..16) {
                    "05"
                } else {
                    "01"
                }
                val iconName = "telop_" + hLevel + (if (nightIcon) "_n"  else "")  + "_" + IconSize.small
                var resId: Int? = context.resources.getIdentifier(iconName, "drawable", resourcePackageName)

                // getIdentifier returns 0 when no resource has that name, and the code then falls
                // back to the ordinary icon lookup.
                if (resId!! <= 0) {
                    resId = context.resources.getTelopIconResId(forecastItem.weather, IconSize.small)
                }
                resId?.let { id ->
                    binding.telopImage.setImageResource(id)
                }
            }
        } else {
            // The night variant is tried first. If it has no resource, the day icon is used
            // instead.
            var resId = context.resources.getTelopIconResId(forecastItem.weather, IconSize.small, if (nightIcon) "_n" else "")
            if (resId == null && nightIcon) {
                resId = context.resources.getTelopIconResId(forecastItem.weather, IconSize.small)
            }
            resId?.let { id ->
                binding.telopImage.setImageResource(id)
            }
        }

        binding.graphView.apply {
            minTemp = this@HourForecastAdapter.minTemp
            maxTemp = this@HourForecastAdapter.maxTemp
            // Both are set even when null, so a recycled view keeps no old neighbour.
            prevTemp = prevForecast(position)?.temperature
            nextTemp = nextForecast(position)?.temperature

            isLeftEdge = (position == 0)
            isRightEdge = (position == forecasts.size - 1)

            // The edge flags short-circuit these index lookups, so position ± 1 is always within
            // range.
            isBeforeSun = !isRightEdge && (forecasts[position + 1] is SunDate)
            isAfterSun = !isLeftEdge && (forecasts[position - 1] is SunDate)

            currentTemp = temperature
            invalidateIfNeeded()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view type comes from getItemViewType, so each holder's binding matches the row type
        // it is bound to.
        return if (viewType == ViewType.FORECAST.rawValue) {
            val b = HourItemBinding.inflate(layoutInflater, parent, false)
            ViewHolder(b.root, b, null)
        } else {
            val b = SunItemBinding.inflate(layoutInflater, parent, false)
            ViewHolder(b.root, null, b)
        }
    }

    /**
     * Scans backward past sun rows. At row 0, or when no earlier hour row exists, it returns the
     * hidden first item.
     */
    private fun prevForecast(position: Int): HourItem? {
        if (position == 0) return firstForecast

        for (idx in position - 1 downTo 0) {
            val forecast = forecasts[idx]
            if (forecast is HourItem) return forecast
        }
        return firstForecast
    }

    private fun nextForecast(position: Int): HourItem? {
        // Scans forward past sun rows. lastForecast is null unless more than 49 items were shown,
        // so the last cell may have no right neighbour.
        if (position == forecasts.size - 1) return lastForecast
        for (idx in position + 1..forecasts.size - 1) {
            val forecast = forecasts[idx]
            if (forecast is HourItem) return forecast
        }
        return lastForecast
    }
}
