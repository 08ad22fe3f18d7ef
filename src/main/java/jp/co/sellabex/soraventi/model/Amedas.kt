/*
 * Models an observation report made of an integer date, which DateUtil turns into a Date, and an
 * Observation whose fields each hold one optional reading. Each reading keeps its raw text value
 * and a quality code. The sampling and timed kinds also keep a time string, and the wind kinds
 * keep a compass text. Every reading type forwards its accessors to the shared Delegate, so
 * validity, numeric parsing and time parsing follow one set of rules. Readings whose quality code
 * is neither null nor "0" give null numbers, and times parse only in the fixed +09:00 form.
 */
package jp.co.sellabex.soraventi.model

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.co.sellabex.soraventi.DateUtil

data class Amedas(
    val date: Int,
    val observation: Observation
) {
    /**
     * Computed on each access rather than stored, so it takes no part in the data class's equals,
     * hashCode, toString or copy.
     */
    val pubDate: Date
        get() = DateUtil.createDate(date)

    /**
     * A null field means the reading is absent. A present reading can still be unusable, and the
     * value accessors report that as null rather than throwing.
     */
    data class Observation(
        val point: ForecastArea,
        val tenminPrecip: Property?,
        val sixtyminPrecip: Property?,
        val windDirection: WindDirection?,
        val windSpeed: Property?,
        val temperature: Property?,
        val tenminSunshine: Property?,
        val sixtyminSunshine: Property?,
        val snowDepth: Property?,
        val humidity: Property?,
        val seaLevelPressure: Property?,
        val stationPressure: Property?,
        val visibility: Property?,
        val dailyMaxTenminPrecip: SamplingProperty?,
        val onehourMaxTenminPrecip: SamplingProperty?,
        val dailyMaxSixtyminPrecip: SamplingProperty?,
        val onehourMaxSixtyminPrecip: SamplingProperty?,
        val twentyfourhourPrecip: SamplingProperty?,
        val dailyMaxWindSpeed: SamplingProperty?,
        val dailyMaxWindDirection: SamplingWindDirection?,
        val onehourMaxWindSpeed: SamplingProperty?,
        val onehourMaxWindDirection: SamplingWindDirection?,
        val dailyMaxInstWindSpeed: SamplingProperty?,
        val dailyMaxInstWindDirection: SamplingWindDirection?,
        val onehourMaxInstWindSpeed: SamplingProperty?,
        val onehourMaxInstWindDirection: SamplingWindDirection?,
        val tenminMaxInstWindSpeed: TimedProperty?,
        val tenminMaxInstWindDirection: TimedWindDirection?,
        val dailyMaxTemp: SamplingProperty?,
        val onehourMaxTemp: SamplingProperty?,
        val dailyMinTemp: SamplingProperty?,
        val onehourMinTemp: SamplingProperty?,
        val tenminMaxTemp: TimedProperty?,
        val tenminMinTemp: TimedProperty?,
        val dailyMinHumidity: SamplingProperty?,
        val tenminMinHumidity: TimedProperty?,
        val dailyMaxSnowDepth: SamplingProperty?,
        val onehourMaxSnowDepth: SamplingProperty?,
        val twentyfourhourSnowFall: SamplingProperty?,
        val nonehourSnowFall: SamplingProperty?,
        val autoObsWeather: SamplingProperty?
    ) {

        // A reading with no timestamp. Its value stays as text, so flagged or non-numeric values
        // are kept and only the accessors decide whether they are usable.
        data class Property(
            override val value: String,
            override val aqcCode: String?
        ) : AmedasProperty {
            override fun isValid(): Boolean = Delegate.isValid(this)

            override val intValue: Int?
                get() = Delegate.intValue(this)

            override val floatValue: Float?
                get() = Delegate.floatValue(this)

            override fun checkedFloatValue(includeZero: Boolean): Float? = Delegate.checkedFloatValue(this, includeZero)
        }

        // Like Property, but it also carries the compass text. The numeric accessors read only
        // value, never windCompassDirection.
        data class WindDirection(
            override val value: String,
            override val aqcCode: String?,
            val windCompassDirection: String
        ) : AmedasProperty {
            override fun isValid(): Boolean = Delegate.isValid(this)

            override val intValue: Int?
                get() = Delegate.intValue(this)

            override val floatValue: Float?
                get() = Delegate.floatValue(this)

            override fun checkedFloatValue(includeZero: Boolean): Float? = Delegate.checkedFloatValue(this, includeZero)
        }

        // Adds samples and time to a reading. Nothing here reads samples; only time feeds the date
        // accessor.
        data class SamplingProperty(
            override val value: String,
            override val aqcCode: String?,
            override val samples: String,
            override val time: String
        ) : AmedasSamplingProperty {
            override fun isValid(): Boolean = Delegate.isValid(this)

            override val intValue: Int?
                get() = Delegate.intValue(this)

            override val floatValue: Float?
                get() = Delegate.floatValue(this)

            override fun checkedFloatValue(includeZero: Boolean): Float? = Delegate.checkedFloatValue(this, includeZero)

            /**
             * Parsed again on every read, so a malformed time string throws ParseException each
             * time date is read, not when the object is built.
             */
            override val date: Date
                @Throws(ParseException::class)
                get() = Delegate.date(this)
        }

        // Combines the compass text of WindDirection with the samples and time of
        // SamplingProperty; validity and numbers still come only from value and aqcCode.
        data class SamplingWindDirection(
            override val value: String,
            override val aqcCode: String?,
            val windCompassDirection: String,
            override val samples: String,
            override val time: String
        ) : AmedasSamplingProperty {
            override fun isValid(): Boolean = Delegate.isValid(this)

            override val intValue: Int?
                get() = Delegate.intValue(this)

            override val floatValue: Float?
                get() = Delegate.floatValue(this)

            override fun checkedFloatValue(includeZero: Boolean): Float? = Delegate.checkedFloatValue(this, includeZero)

            override val date: Date
                @Throws(ParseException::class)
                get() = Delegate.date(this)
        }

        // A reading with a time but no samples count; its date follows the same parsing rule as
        // the sampling kinds.
        data class TimedProperty(
            override val value: String,
            override val aqcCode: String?,
            override val time: String
        ) : AmedasTimedProperty {
            override fun isValid(): Boolean = Delegate.isValid(this)

            override val intValue: Int?
                get() = Delegate.intValue(this)

            override val floatValue: Float?
                get() = Delegate.floatValue(this)

            override fun checkedFloatValue(includeZero: Boolean): Float? = Delegate.checkedFloatValue(this, includeZero)

            override val date: Date
                @Throws(ParseException::class)
                get() = Delegate.date(this)
        }

        // A timed reading that also carries the compass text, which none of the accessors read.
        data class TimedWindDirection(
            override val value: String,
            override val aqcCode: String?,
            val windCompassDirection: String,
            override val time: String
        ) : AmedasTimedProperty {
            override fun isValid(): Boolean = Delegate.isValid(this)

            override val intValue: Int?
                get() = Delegate.intValue(this)

            override val floatValue: Float?
                get() = Delegate.floatValue(this)

            override fun checkedFloatValue(includeZero: Boolean): Float? = Delegate.checkedFloatValue(this, includeZero)

            override val date: Date
                @Throws(ParseException::class)
                get() = Delegate.date(this)
        }

        // Shared implementation of the value accessors of all property types
        object Delegate {
            // A value is valid when it has no quality control code or the code is "0"
            fun isValid(property: AmedasProperty): Boolean = property.aqcCode == null || property.aqcCode == "0"

            /**
             * Invalid readings and non-integer text both give null. For example, "12.5" with a
             * null code gives null here, while floatValue gives 12.5.
             */
            fun intValue(property: AmedasProperty): Int? = if (property.isValid()) property.value.toIntOrNull() else null

            /**
             * The validity check comes first, so a well-formed number such as "3.0" with code "1"
             * still gives null.
             */
            fun floatValue(property: AmedasProperty): Float? = if (property.isValid()) property.value.toFloatOrNull() else null

            /**
             * Filters floatValue by sign. With value "0.0" and a null code, includeZero true
             * returns 0.0 and false returns null. "-1.5" gives null either way, and any reading
             * with code "1" gives null before the sign is checked.
             */
            fun checkedFloatValue(property: AmedasProperty, includeZero: Boolean): Float? {
                // The return inside let leaves the whole function, so the elvis branch runs only
                // when floatValue itself is null.
                property.floatValue?.let {
                    return if (includeZero) {
                        // Zero counts as a real reading here, for quantities where 0 is a
                        // meaningful measurement.
                        if (it >= 0f) it else null
                    } else {
                        // A strict check: 0f is dropped along with negatives, so callers get a
                        // value only when something positive was recorded.
                        if (it > 0f) it else null
                    }
                } ?: return null
            }

            /**
             * The offset is matched as literal text, not read as a zone, so a time with any other
             * offset throws ParseException, and the fields are interpreted in Japan time. A new
             * SimpleDateFormat is built per call because instances are not thread-safe and must not
             * be shared.
             */
            @Throws(ParseException::class)
            fun date(property: AmedasTimedProperty): Date =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+09:00'", Locale.JAPAN).apply { timeZone = DateUtil.jstTimeZone }.parse(property.time)
        }
    }
}
