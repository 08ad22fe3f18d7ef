/*
 * Pairs one day's pollen and heat-stroke forecasts, and either may be null.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date
import jp.co.sellabex.soraventi.DateUtil

data class DailyIndex(
        val pollen: Pollen.Forecast?,
        val heatStroke: HeatStroke.Forecast?
) {
    companion object {
        /**
         * A null at any step of the indexes chain leaves that field null.
         */
        fun today(indexes: Indexes?) = DailyIndex(
                indexes?.pollen?.today,
                indexes?.heatStroke?.getToday()
        )

        fun tomorrow(indexes: Indexes?) = DailyIndex(
                indexes?.pollen?.tomorrow,
                indexes?.heatStroke?.getTomorrow()
        )

        /**
         * Takes the first forecast of each kind whose start date DateUtil.isSameDate matches date,
         * and otherwise null.
         */
        fun create(indexes: Indexes?, date: Date) = DailyIndex(
                indexes?.pollen?.forecasts?.firstOrNull { DateUtil.isSameDate(it.date.date, date) },
                indexes?.heatStroke?.forecasts?.firstOrNull { DateUtil.isSameDate(it.date.date, date) }
        )
    }
}
