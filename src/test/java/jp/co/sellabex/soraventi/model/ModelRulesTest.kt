/*
 * Plain JUnit tests of the model classes' derived values, with models either parsed from JSON by
 * Moshi's Kotlin reflection adapter or built directly. Times are seconds since the epoch, counted
 * from today's 00:00 JST, so date-dependent rules such as "today" and "tomorrow" hold whenever the
 * tests run. The sora helper builds a minimal SoraData from by24 days, by6 hours, optional
 * two-week days and an index document, and the tests check how dailyForecasts, cautions, species,
 * heat-stroke levels and value checks follow from those inputs.
 */
package jp.co.sellabex.soraventi.model

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.text.ParseException
import java.util.Calendar
import java.util.EnumSet
import jp.co.sellabex.soraventi.DateUtil
import jp.co.sellabex.soraventi.ForecastConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ModelRulesTest {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    /**
     * Today's 00:00:00 in JST, as whole seconds; dividing by 1000 drops the milliseconds that were
     * not cleared.
     */
    private val midnight = Calendar.getInstance(DateUtil.jstTimeZone).run {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
        (timeInMillis / 1000).toInt()
    }

    /**
     * For example, at(30) is 06:00 tomorrow and at(-12) is 12:00 yesterday.
     */
    private fun at(hour: Int) = midnight + hour * 3600

    private inline fun <reified T> parse(json: String): T = moshi.adapter(T::class.java).fromJson(json)!!

    /**
     * One by24 forecast covering day d, from its midnight to the next, with the given
     * precipitation probability and fixed other values.
     */
    private fun day(d: Int, prob: Int) = """{"date":{"from":${at(d * 24)},"to":${at(d * 24 + 24)}},"probPrecip":{"value":"$prob"},
        "synopsisWind":{"value":""},"weather":{"value":"100","option":""},"temperature":{"max":{"value":"9"},"min":{"value":"1"}}}"""

    /**
     * Each by6 entry starts at the given hour and uses that hour as its probability too, so each
     * slot's value can be traced. A null twoWeeks becomes JSON null.
     */
    private fun sora(days: List<String>, by6Hours: List<Int>, twoWeeks: List<String>? = null, index: String = "null") = parse<SoraData>(
        """{"area":{"code":"1"},"by24":{"date":0,"forecasts":[${days.joinToString()}]},
        "by24TwoWeeks":${twoWeeks?.let { """{"date":0,"forecasts":[${it.joinToString()}]}""" }},
        "by6":{"date":0,"forecasts":[${by6Hours.joinToString { """{"date":{"from":${at(it)}},"probPrecip":{"value":"$it"},"weather":{"value":"100","option":""}}""" }}]},
        "by3":{"date":0,"forecasts":[]},"by1":{"date":0,"observations":[],"forecasts":[]},"recent":{"date":0},"week":{"date":0},
        "species":[],"cautions":[],"index":$index}""")

    private fun heat(hour: Int, wbgt: String) = HeatStroke.Forecast(ForecastDate(at(hour), null), HeatStroke.Forecast.WBGTValue(wbgt))

    @Test
    fun dailyForecastsJoinBy6IndexAndTwoWeeks() {
        val index = """{"heatStroke":{"date":0,"forecasts":[{"date":{"from":${at(30)}},"WBGT":{"value":"26"}}]}}"""
        // by24 covers days 0 to 2. The two-week list adds only day 3, because its day-2 entry (99)
        // is dropped in favour of by24's. By6 hours 12 and 18 fall on day 0, and 24 to 42 fall on
        // day 1.
        val daily = sora(listOf(day(0, 10), day(1, 20), day(2, 30)), listOf(12, 18, 24, 30, 36, 42), listOf(day(2, 99), day(3, 40)), index).dailyForecasts
        assertEquals(listOf("10", "20", "30", "40"), daily.map { it.by24.probPrecip.value })
        assertEquals(listOf(2, 4, 0, 0), daily.map { it.by6s.size })
        // Day 0 has no 0:00 or 6:00 slot, so those are shown as "--".
        assertEquals("-- / -- / 12 / 18", daily[0].precipitationBy6String)
        assertEquals("24 / 30 / 36 / 42", daily[1].precipitationBy6String)
        assertEquals("-- / -- / -- / --", daily[3].precipitationBy6String)
        // The heat-stroke forecast at hour 30 belongs to day 1 only.
        assertEquals(listOf(null, "26", null, null), daily.map { it.index.heatStroke?.WBGT?.value })
        // Without a two-week list there are just the three by24 days.
        assertEquals(3, sora(listOf(day(0, 10), day(1, 20), day(2, 30)), listOf()).dailyForecasts.size)
    }

    @Test
    fun cautionTypeAndTodaySpecies() {
        val data = sora(listOf(day(0, 10)), listOf())
        val area = ForecastArea(null, "1")
        val none = CautionArea("", 0, area, null, listOf(), listOf())
        // cautionType is the union over all areas: an area with only empty or null lists adds
        // nothing, a Caution in the last list adds ADVISORY, and Cautions in the fourth and fifth
        // lists add the rest.
        val advisory = CautionArea("", 0, area, listOf(), listOf(), listOf(Caution()))
        val all = CautionArea("", 0, area, listOf(Caution()), listOf(Caution()), listOf())
        assertEquals(EnumSet.noneOf(CautionType::class.java), data.copy(cautions = listOf(none)).cautionType)
        assertEquals(EnumSet.of(CautionType.ADVISORY), data.copy(cautions = listOf(none, advisory)).cautionType)
        assertEquals(EnumSet.allOf(CautionType::class.java), data.copy(cautions = listOf(advisory, all)).cautionType)

        val station = Species.Station("", "", "", "")
        val today = Species(at(1), "sakura", "1", "", null, null, station)
        val yesterday = Species(at(-1), "ume", "2", "", null, null, station)
        // When no species is dated today the result is null, not an empty list.
        assertNull(data.copy(species = listOf(yesterday)).todaySpecies)
        assertEquals(listOf(today), data.copy(species = listOf(yesterday, today)).todaySpecies)
    }

    @Test
    fun heatStrokeLevels() {
        // Levels change at 21, 25, 28 and 31: values below 21 are 1 and values from 31 up are 5. A
        // non-numeric value gives null.
        val levels = listOf("20.9", "21", "24.9", "25", "28", "30.9", "31", "x").map { heat(12, it).levelValue }
        assertEquals(listOf(1, 2, 2, 3, 4, 4, 5, null), levels)
        assertEquals(ForecastConverter.heatStrokeText(1), heat(12, "20").levelValueString)
        assertEquals(ForecastConverter.heatStrokeText(5), heat(12, "35").levelValueString)
        // getToday picks the forecast at 12:00 today and getTomorrow the one at 12:00 tomorrow;
        // yesterday's entry is never chosen, and with no entry for today the result is null.
        val heatStroke = HeatStroke(0, listOf(heat(-12, "30"), heat(12, "22"), heat(36, "29")))
        assertEquals("22", heatStroke.getToday()?.WBGT?.value)
        assertEquals("29", heatStroke.getTomorrow()?.WBGT?.value)
        assertNull(HeatStroke(0, listOf(heat(-12, "30"))).getToday())
    }

    @Test
    fun observationValueValidity() {
        // The second string decides validity: "7" passes and "8" gives null, and "x" makes
        // speedLevel null.
        assertEquals(12.5f, ObservationValue("12.5", "7").floatValue)
        assertNull(ObservationValue("12.5", "8").floatValue)
        // An empty second string gives null.
        assertNull(ObservationValue("12", "").intValue)
        assertEquals(2, ObservationValue("15", "0").speedLevel)
        assertNull(ObservationValue("15", "x").speedLevel)
    }

    @Test
    fun amedasPropertyValidityAndDates() {
        val p = { value: String, aqc: String? -> Amedas.Observation.Property(value, aqc) }
        // A null code counts as valid, and intValue rejects a decimal value.
        assertEquals(12, p("12", null).intValue)
        assertNull(p("12.3", "0").intValue)
        assertEquals(12.3f, p("12.3", "0").floatValue)
        assertFalse(p("12", "1").isValid())
        assertNull(p("12", "1").floatValue)
        // The flag decides whether zero is accepted; negative values give null in both cases.
        assertEquals(0f, p("0.0", null).checkedFloatValue(true))
        assertNull(p("0.0", null).checkedFloatValue(false))
        assertNull(p("-0.5", null).checkedFloatValue(true))

        val timed = parse<Amedas.Observation.TimedProperty>("""{"value":"3","aqcCode":null,"time":"2024-05-06T07:08:00+09:00"}""")
        // read in Japan time, whatever the device's zone
        val cal = Calendar.getInstance(DateUtil.jstTimeZone).apply { time = timed.date }
        // Calendar months count from zero, so 4 is May.
        assertEquals(listOf(2024, 4, 6, 7, 8), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE).map { cal.get(it) })
        // Only a numeric offset such as +09:00 parses; a "Z" suffix throws.
        assertThrows(ParseException::class.java) { timed.copy(time = "2024-05-06T07:08:00Z").date }
    }

    @Test
    fun forecastTemperatureStrings() {
        val t = { value: String, offset: Double? -> ForecastTemperature(value, offset, null) }
        // Values round half up, and a value that is not a number gives an empty string.
        assertEquals(listOf("13", "-2", ""), listOf("12.6", "-1.6", "x").map { t(it, null).roundString })
        // A value that rounds to zero is shown as ±0, 1.5 becomes +2, and a null offset gives
        // null.
        assertEquals(listOf("±0", "-2", "+2", null), listOf(0.4, -1.6, 1.5, null).map { t("0", it).offsetString })
    }

    @Test
    fun typhoonNumberForecastTypeAndDischargeTypes() {
        val name = { number: String -> Typhoon.Name("", "", number, "") }
        // "2105" gives 5 from its last two digits, "7" gives 7, and "21A" gives null.
        assertEquals(listOf(5, 7, null), listOf("2105", "7", "21A").map { Typhoon(0, "", name(it), listOf(), null).getIntNumber() })
        val forecast = parse<Typhoon.Forecast>("""{"class":{"typhoon":""},"center":{"latitude":"","longitude":"","pressure":""},
            "wind":{"speed":"","instantaneousSpeed":"","area":[]},"area":{"latitude":"","longitude":"","circles":[]},"date":0,"type":"実況"}""")
        // Only the 予報 entry counts as a forecast; 実況 and 推定 do not.
        assertEquals(listOf(false, false, true), listOf("実況", "推定 1時間後", "予報 24時間後").map { forecast.copy(type = it).isForecast() })

        assertEquals(DischargeType.UNKNOWN, LightningData.Area(0.0, "", "", "", "2").type)
    }
}
