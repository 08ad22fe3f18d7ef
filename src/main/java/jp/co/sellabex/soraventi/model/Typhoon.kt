/*
 * Immutable data model of one typhoon report: its name, an event id, integer-coded dates, an
 * optional description and a list of forecast entries. Nested classes give each entry its class,
 * center, wind and area data, mostly as raw strings. Both getPubDate methods turn the integer
 * dates into java.util.Date through DateUtil.createDate.
 */
package jp.co.sellabex.soraventi.model

import java.util.Date
import jp.co.sellabex.soraventi.DateUtil

data class Typhoon(
        val date: Int,
        val eventId: String,
        val name: Name,
        val forecasts: List<Forecast>,
        val description: Description?
) {
    /**
     * Parses only the last two characters of the number, because the number may contain letters.
     * For example, "1905" gives 5 and "T19A" gives null.
     */
    fun getIntNumber() = name.number.takeLast(2).toIntOrNull()

    fun getPubDate(): Date = DateUtil.createDate(date)

    data class Description(
            val date: Int,
            val text: String
    )

    data class Name(
            val name: String,
            val kana: String,
            val number: String, // 数字と文字の場合がある
            val remark: String
    )

    data class Forecast(
            val name: Name?,
            val `class`: Class,
            val center: Center,
            val wind: Wind,
            val area: Area,
            val date: Int,
            val type: String
    ) {
        // An entry counts as a forecast unless its type equals "実況" or starts with "推定".
        fun isForecast() = type != "実況" && !type.startsWith("推定")

        fun getPubDate(): Date = DateUtil.createDate(date)

        data class Class(
                val typhoon: String,
                val intensity: String?,
                val area: String?
        )

        data class Center(
                val latitude: String,
                val longitude: String,
                val radius: String?,
                val speed: String?,
                val pressure: String,
                val direction: String?,
                val location: String?
        )

        data class Wind(
                val speed: String,
                val instantaneousSpeed: String,
                val area: List<Area>
        ) {
            // Different from Forecast.Area below: each wind area also carries a type and a speed
            // along with its circles.
            data class Area(
                    val type: String,
                    val speed: String,
                    val circles: List<Circle>
            )
        }

        data class Area(
                val latitude: String,
                val longitude: String,
                val circles: List<Circle>
        )

        data class Circle(
                val direction: String,
                val raidus: String?
        )
    }

}
