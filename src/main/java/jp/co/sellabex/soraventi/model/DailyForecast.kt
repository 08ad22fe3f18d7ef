/*
 * Combines one day's whole-day forecast, its six-hour forecasts and its indexes.
 */
package jp.co.sellabex.soraventi.model

data class DailyForecast(
        /**
         * 一日の天気
         */
        val by24: By24.Forecast,
        /**
         * 6時間毎の予報
         */
        val by6s: List<By6.Forecast>,
        /**
         * 指数
         */
        val index: DailyIndex
) {
    /**
     * 6時間毎の降水確率。
     * 4件に満たない場合は先頭を "--" で埋める。
     */
    val precipitationBy6String: String
        get() {
            val probabilities = by6s.map { it.probPrecip.value }.toMutableList()
            // Padding goes at the front, so values 10 and 20 give "-- / -- / 10 / 20"; more than
            // four are all kept.
            while (probabilities.size < 4) probabilities.add(0, "--")
            return probabilities.joinToString(" / ")
        }
}
