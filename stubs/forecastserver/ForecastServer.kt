// Stands in for the forecast server: a local HTTP server (Basic auth, not for ad/) that assembles the point and overview
// documents from its own table, dated from today in Japan time, and serves the other documents from a data folder.
package forecastserver

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64
import java.util.Calendar
import java.util.TimeZone
import jp.co.sellabex.soraventi.Config
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt

class ForecastServer(
    private val username: String = Config.username,
    private val password: String = Config.password,
    private val apiVersion: String = Config.apiVersion,
    private val dataDir: File = File("stubs/forecastserver/data"),
) {
    /**
     * A point of cityList.json: weather code, max and min temperature (°C) of today and the six days after.
     */
    class Point(val code: String, val weather: List<Int>, val max: List<Int>, val min: List<Int>)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val json = Moshi.Builder().build().adapter(Any::class.java)

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { handle(it) }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        try {
            val auth = Base64.getEncoder().encodeToString("$username:$password".toByteArray(Charsets.ISO_8859_1))
            if (!exchange.requestURI.path.startsWith("/ad/") && exchange.requestHeaders.getFirst("Authorization") != "Basic $auth") {
                exchange.responseHeaders.add("WWW-Authenticate", "Basic realm=\"forecast\"")
                exchange.sendResponseHeaders(401, -1)
                return
            }
            val path = exchange.requestURI.path.removePrefix("/")
            val point = points.find { path == "$apiVersion/${it.code}.json" }
            val file = File(dataDir, path)
            val day = Day()
            val body = when {
                path == "$apiVersion/all_japan.json" -> json.toJson(points.map { overview(it, day) }).toByteArray()
                point != null -> json.toJson(soraData(point, day)).toByteArray()
                file.isFile && file.canonicalPath.startsWith(dataDir.canonicalPath + File.separator) -> file.readBytes()
                else -> null
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1)
                return
            }
            exchange.responseHeaders.add("Content-Type", if (path.endsWith(".png")) "image/png" else "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        } finally {
            exchange.close()
        }
    }

    /**
     * The current hour in Japan time; documents are published at its start.
     */
    private class Day {
        val hour: Int
        val pubDate: Int
        val midnight: Int

        init {
            val cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
            hour = cal.get(Calendar.HOUR_OF_DAY)
            pubDate = (cal.timeInMillis / 1000 - cal.get(Calendar.MINUTE) * 60 - cal.get(Calendar.SECOND)).toInt()
            midnight = pubDate - hour * 3600
        }

        /** Epoch seconds of h hours after today's midnight. */
        fun at(h: Int) = midnight + h * 3600

        fun range(h: Int, hours: Int) = mapOf("from" to at(h), "to" to at(h + hours))
    }

    private fun overview(p: Point, day: Day) = mapOf(
        "area" to mapOf("code" to p.code),
        "forecasts" to (0 until 7).map { mapOf("date" to day.range(it * 24, 24), "weather" to value(p.weather[it])) },
        "date" to day.pubDate,
        "temperature" to value(p.max[0]),
    )

    private fun soraData(p: Point, day: Day) = mapOf(
        "area" to mapOf("code" to p.code),
        "by24" to mapOf("date" to day.pubDate, "forecasts" to (0 until 7).map { d ->
            mapOf(
                "date" to day.range(d * 24, 24),
                "probPrecip" to value(probability.getValue(p.weather[d])),
                "synopsisWind" to value("西の風"),
                "weather" to weather(p.weather[d]),
                "temperature" to mapOf(
                    "max" to dayTemperature(p.max, d),
                    "min" to dayTemperature(p.min, d),
                ),
            )
        }),
        "by6" to mapOf("date" to day.pubDate, "forecasts" to (0 until 48 step 6).filter { it + 6 > day.hour }.map { h ->
            mapOf(
                "date" to day.range(h, 6),
                "probPrecip" to value(probability.getValue(p.weather[h / 24])),
                "weather" to weather(p.weather[h / 24]),
            )
        }),
        "by3" to mapOf("date" to day.pubDate, "forecasts" to (day.hour / 3 * 3 until 72 step 3).map { h ->
            val speed = windSpeed(p, h)
            mapOf(
                "date" to day.range(h, 3),
                "weather" to weather(p.weather[h / 24]),
                "temperature" to value(temperature(p, h)),
                "windDirection" to mapOf("octal" to "W", "value" to "270"),
                "windSpeed" to mapOf("windScale" to "${beaufort.count { speed >= it }}", "value" to "$speed"),
            )
        }),
        "by1" to mapOf(
            "date" to day.pubDate,
            "observations" to (0..day.hour).map { hourly(p, day, it, true) },
            "forecasts" to (day.hour + 1 until 72).map { hourly(p, day, it, false) },
        ),
        "recent" to mapOf("date" to day.pubDate),
        "week" to mapOf("date" to day.pubDate),
        "species" to listOf<Any>(),
        "cautions" to listOf<Any>(),
    )

    private fun hourly(p: Point, day: Day, h: Int, observed: Boolean): Map<String, Any> {
        val code = p.weather[h / 24]
        val prob = probability.getValue(code)
        val rain = if (prob >= 50) (prob - 40) / 20.0 else 0.0
        val v = { x: Any -> if (observed) mapOf("value" to "$x", "errorCode" to "0") else value(x) }
        return mapOf(
            "date" to mapOf("from" to day.at(h)),
            "windSpeed" to v(windSpeed(p, h)),
            "windDirection" to v(270),
            "humidity" to v(50 + prob / 2),
            "weather" to v(code),
            "snowFall" to v(if (code == 400) rain else 0.0),
            "precipitation" to v(rain),
            "temperature" to v(temperature(p, h)),
        ) + if (observed) mapOf() else mapOf("probPrecipitation" to v(prob))
    }

    private fun value(x: Any) = mapOf("value" to "$x")

    private fun weather(code: Int) = mapOf("value" to "$code", "option" to "")

    private fun dayTemperature(list: List<Int>, d: Int) =
        mapOf("value" to "${list[d]}") + if (d > 0) mapOf("offset" to list[d] - list[d - 1]) else mapOf()

    /**
     * Lowest at 2:00 and highest at 14:00 of each day, h hours after today's midnight.
     */
    private fun temperature(p: Point, h: Int): Double {
        val d = h / 24
        val t = (p.max[d] + p.min[d]) / 2.0 - (p.max[d] - p.min[d]) / 2.0 * cos(2 * PI * (h % 24 - 2) / 24)
        return (t * 10).roundToInt() / 10.0
    }

    private fun windSpeed(p: Point, h: Int) = 2 + probability.getValue(p.weather[h / 24]) / 20.0

    companion object {
        /** Probability of precipitation (%) of each weather code. */
        val probability = mapOf(100 to 0, 101 to 10, 201 to 20, 200 to 30, 102 to 40, 104 to 40, 202 to 50, 301 to 60, 400 to 70, 300 to 80)
        private val beaufort = listOf(0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7)

        val points = listOf(
            Point("14163", listOf(400, 200, 201, 101, 100, 104, 200), listOf(3, 4, 6, 7, 8, 5, 4), listOf(-4, -3, -2, 0, 1, -1, -2)),
            Point("31312", listOf(200, 400, 201, 101, 100, 200, 202), listOf(5, 3, 6, 8, 9, 7, 7), listOf(-1, -2, -1, 1, 2, 1, 2)),
            Point("34392", listOf(201, 101, 100, 100, 200, 202, 301), listOf(10, 11, 12, 13, 11, 9, 10), listOf(2, 3, 3, 4, 4, 5, 5)),
            Point("44132", listOf(100, 101, 200, 202, 300, 201, 100), listOf(16, 17, 15, 14, 12, 15, 17), listOf(7, 8, 9, 10, 10, 8, 7)),
            Point("46106", listOf(100, 101, 200, 202, 300, 201, 100), listOf(16, 16, 15, 14, 13, 15, 16), listOf(8, 9, 10, 10, 11, 9, 8)),
            Point("54232", listOf(202, 300, 400, 200, 201, 101, 200), listOf(9, 8, 5, 7, 9, 11, 10), listOf(3, 3, 1, 2, 3, 4, 4)),
            Point("51106", listOf(101, 100, 200, 300, 301, 101, 100), listOf(17, 18, 16, 13, 15, 17, 18), listOf(6, 7, 9, 10, 9, 7, 6)),
            Point("56227", listOf(200, 202, 300, 400, 201, 101, 200), listOf(11, 10, 9, 6, 9, 12, 11), listOf(4, 5, 5, 2, 3, 4, 5)),
            Point("62078", listOf(101, 100, 201, 300, 301, 100, 101), listOf(18, 19, 17, 14, 16, 18, 19), listOf(8, 9, 10, 11, 10, 8, 9)),
            Point("61286", listOf(101, 100, 201, 300, 301, 100, 101), listOf(17, 19, 17, 13, 15, 18, 18), listOf(5, 6, 8, 9, 8, 6, 6)),
            Point("67437", listOf(100, 100, 101, 202, 300, 201, 100), listOf(18, 19, 18, 16, 14, 17, 18), listOf(7, 8, 9, 10, 11, 9, 8)),
            Point("72086", listOf(100, 101, 101, 200, 300, 201, 101), listOf(18, 19, 18, 17, 14, 16, 18), listOf(7, 8, 9, 10, 11, 9, 8)),
            Point("82182", listOf(100, 102, 200, 300, 201, 100, 101), listOf(19, 18, 17, 15, 17, 19, 20), listOf(9, 10, 10, 11, 10, 9, 10)),
            Point("88317", listOf(101, 102, 202, 300, 301, 101, 100), listOf(21, 20, 19, 17, 19, 21, 22), listOf(11, 12, 12, 13, 12, 11, 12)),
            Point("91197", listOf(201, 202, 300, 301, 101, 100, 102), listOf(25, 24, 23, 24, 25, 26, 26), listOf(19, 19, 20, 20, 20, 21, 21)),
        )
    }
}
