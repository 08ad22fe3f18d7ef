/*
 * Gathers one area's forecast tiers, recent and weekly data, species readings and caution lists
 * into one snapshot, and builds views from them. The daily views pair each by24 day with the by6
 * entries of the same date and with index values for that date. hourItems merges hourly
 * observations and forecasts, thinned to a fixed hour step. Every derived property is rebuilt on
 * each read, so nothing is cached.
 */
package jp.co.sellabex.soraventi.model

import java.util.Calendar
import java.util.Date
import java.util.EnumSet

import jp.co.sellabex.soraventi.DateUtil
import jp.co.sellabex.soraventi.Time

data class SoraData(
    val area: ForecastArea,
    val by24: By24,
    val by24TwoWeeks: By24?,
    val by6: By6,
    val by3: By3,
    val by1: By1,
    val recent: Recent,
    val week: Week,
    val species: List<Species>,
    val cautions: List<CautionArea>,
    @Deprecated("")
    val pollen: Pollen?,
    @Deprecated("")
    val heatstroke: HeatStroke?,
    val index: Indexes?
) {

    val todayForecast: DailyForecast?
        get() {
            // Returns null when by24 has no entry for today, even if by6 holds today's slots.
            val today = by24.today ?: return null
            return DailyForecast(today, by6.today, DailyIndex.today(index))
        }

    val tomorrowForecast: DailyForecast?
        get() {
            val tomorrow = by24.tomorrow ?: return null
            return DailyForecast(tomorrow, by6.tomorrow, DailyIndex.tomorrow(index))
        }

    val dailyForecasts: List<DailyForecast>
        get() {
            val forecasts: MutableList<DailyForecast> = mutableListOf()
            // by6 entries are matched to a by24 day by calendar date through DateUtil.isSameDate,
            // not by their position in the list.
            for (by24Forecast in by24.forecasts) {
                val date = by24Forecast.date.date
                val by6Forecasts: MutableList<By6.Forecast> = mutableListOf()
                for (by6Forecast in by6.forecasts) {
                    if (DateUtil.isSameDate(by6Forecast.date.date, date)) {
                        by6Forecasts.add(by6Forecast)
                    }
                }
                forecasts.add(DailyForecast(by24Forecast, by6Forecasts, DailyIndex.create(index, date)))
            }
            // by24.forecasts must not be empty, because last() throws NoSuchElementException on an
            // empty list.
            val lastDate = forecasts.last().by24.date.date
            by24TwoWeeks?.forecasts?.forEach {
                val date = it.date.date
                // Only two-week days strictly after the last by24 day are added, so overlapping
                // days keep the by24 version. For example, if by24 ends on the 7th, two-week days
                // up to the 7th are skipped, and days from the 8th on are added with no by6 slots
                // and an index built from null.
                if (lastDate < date) {
                    forecasts.add(DailyForecast(it, listOf(), DailyIndex.create(null, date)))
                }
            }
            return forecasts
        }

    val cautionType: EnumSet<CautionType>
        get() {
            // Each caution type appears at most once. The contains checks only skip repeat tests,
            // since an EnumSet ignores duplicates. Emergencies may be null, so they are
            // null-checked, while warnings and advisories are read directly.
            val result: EnumSet<CautionType> = EnumSet.noneOf(CautionType::class.java)
            for (caution in cautions) {
                if (!result.contains(CautionType.EMERGENCY) && caution.emergencies != null && !caution.emergencies.isEmpty()) {
                    result.add(CautionType.EMERGENCY)
                }

                if (!result.contains(CautionType.WARNING) && !caution.warnings.isEmpty()) {
                    result.add(CautionType.WARNING)
                }

                if (!result.contains(CautionType.ADVISORY) && !caution.advisories.isEmpty()) {
                    result.add(CautionType.ADVISORY)
                }
            }
            return result
        }

    val pubDate: Date
        get() = maxOf(by24.getPubDate(), by6.pubDate, maxOf(by3.getPubDate(), by1.pubDate))

    val todaySpecies: List<Species>?
        get() {
            val today: MutableList<Species> = mutableListOf()

            for (species in species) {
                if (DateUtil.isDateInToday(species.pubDate)) today.add(species)
            }

            // Returns null rather than an empty list when no species entry was published today.
            return today.ifEmpty { null }
        }

    /**
     * Observations come first, then forecasts. Each entry is kept only when its JST hour is a
     * multiple of hourInterval, so 3 keeps 0, 3, 6 … 21 o'clock. hourInterval must not be zero,
     * because the remainder would throw ArithmeticException.
     */
    fun hourItems(hourInterval: Int, needPreviousDayTemperature: Boolean = false): List<HourItem> {
        /** 実測値 */
        val measured = by1.observations.mapNotNull {
            val date = it.date.date
            val cal = Calendar.getInstance(DateUtil.jstTimeZone)
            cal.time = date
            if (cal.get(Calendar.HOUR_OF_DAY) % hourInterval == 0) {
                // The previous-day lookup runs only when the caller asks for it, and is otherwise
                // left null.
                val prevDayMaxTemperature = if (needPreviousDayTemperature) prevDayTemperature(date) else null
                HourItem(
                    isObservation = true,
                    date = date,
                    weather = it.weather.value,
                    temperature = it.temperature.floatValue,
                    precipitation = it.precipitation.floatValue,
                    probPrecipitation = null,
                    humidity = it.humidity.intValue,
                    windSpeed = it.windSpeed.floatValue,
                    windDirection = it.windDirection.floatValue,
                    prevDayTemperature = prevDayMaxTemperature,
                )
            } else null
        }

        /** 予測値 */
        val forecasted = by1.forecasts.mapNotNull {
            val date = it.date.date
            val cal = Calendar.getInstance(DateUtil.jstTimeZone)
            cal.time = date
            if (cal.get(Calendar.HOUR_OF_DAY) % hourInterval == 0) {
                val prevDayMaxTemperature = if (needPreviousDayTemperature) prevDayTemperature(date) else null
                HourItem(
                    isObservation = false,
                    date = date,
                    weather = it.weather.value,
                    temperature = it.temperature.floatValue,
                    precipitation = it.precipitation.floatValue,
                    probPrecipitation = it.probPrecipitation?.intValue,
                    humidity = it.humidity.intValue,
                    windSpeed = it.windSpeed.floatValue,
                    windDirection = it.windDirection.floatValue,
                    prevDayTemperature = prevDayMaxTemperature,
                )
            } else null
        }

        return measured + forecasted
    }

    private fun prevDayTemperature(targetDateTime: Date): Float? {
        val prevDateTime = targetDateTime.time - Time.millisecondsInDay
        // Needs an observation whose from value times Time.milliseconds equals the target exactly
        // minus one day. Only observations are searched, so a target with no observation 24 hours
        // earlier gets null.
        val prev = by1.observations.find { (it.date.from * Time.milliseconds) == prevDateTime }
        return prev?.temperature?.floatValue
    }
}
