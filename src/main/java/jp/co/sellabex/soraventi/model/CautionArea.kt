/*
 * Describes the cautions issued for one area at an integer publish time, grouped by severity.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date
import jp.co.sellabex.soraventi.DateUtil

data class CautionArea(
        val text: String,
        val date: Int,
        val area: ForecastArea,
        /**
         * 緊急警報
         */
        val emergencies: List<Caution>?,
        /**
         * 警報
         */
        val warnings: List<Caution>,
        /**
         * 注意報
         */
        val advisories: List<Caution>
) {
    val pubDate: Date
        get() = DateUtil.createDate(date)

    /**
     * True when any severity list holds at least one caution.
     */
    val hasCaution: Boolean
        get() {
            // A null emergencies list counts as empty; warnings and advisories cannot be null.
            if (!emergencies.isNullOrEmpty()) return true
            if (warnings.isNotEmpty()) return true
            return advisories.isNotEmpty()
        }
}
