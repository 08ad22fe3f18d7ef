/*
 * Holds one area index entry that AreaList parses from area_index.json.
 */
package jp.co.sellabex.android.weatherjapan.misc

data class Area(
        val pointCode: String,
        val displayName: String,
        val pointName: String
)
