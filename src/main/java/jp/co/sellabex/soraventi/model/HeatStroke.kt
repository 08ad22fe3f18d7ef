/*
 * Holds heat-stroke WBGT forecasts with a numeric publication date. It picks today's or tomorrow's
 * entry and maps each WBGT reading to a level from 1 to 5 and its text.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date
import jp.co.sellabex.soraventi.DateUtil
import jp.co.sellabex.soraventi.ForecastConverter

data class HeatStroke(val date: Int, val forecasts: List<Forecast>) {
    val pubDate: Date
        get() = DateUtil.createDate(date)

    fun getToday(): Forecast? {
        // Returns the first matching forecast in list order, or null if none falls on today.
        for (f in forecasts) {
            if (DateUtil.isDateInToday(f.date.date)) {
                return f
            }
        }
        return null
    }

    fun getTomorrow(): Forecast? {
        for (f in forecasts) {
            if (DateUtil.isDateInTomorrow(f.date.date)) {
                return f
            }
        }
        return null
    }

    data class Forecast(val date: ForecastDate, val WBGT: WBGTValue) {
        data class WBGTValue(val value: String)

        /** WBGT float値 */
        val floatValue: Float?
            get() = WBGT.value.toFloatOrNull()

        val levelValue: Int?
            get() {
                return floatValue?.let {
                    // Upper bounds are exclusive: 24.9 gives 2, 25.0 gives 3, and 31 or above
                    // gives 5. An unparseable WBGT string gives null.
                    when {
                        it < 21 -> 1
                        it < 25 -> 2
                        it < 28 -> 3
                        it < 31 -> 4
                        else -> 5
                    }
                }
            }

        val levelValueString: String?
            get() = levelValue?.let { ForecastConverter.heatStrokeText(it) }
    }
}
