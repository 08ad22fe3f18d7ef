/*
 * Loads a temperature-to-colour chart once from the color-chart.csv asset and answers colour
 * lookups from it. setup must have stored at least one row before color is called. color clamps
 * temperatures to the chart's range and uses the nearest lower listed temperature for gaps.
 */
package jp.co.sellabex.android.weatherjapan

import android.content.Context
import android.graphics.Color
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.math.max
import kotlin.math.min

object ColorChart {
    var minTemp = Int.MAX_VALUE
    var maxTemp = Int.MIN_VALUE
    var colorTable = HashMap<Int, Int>()

    fun setup(context: Context) {
        // Any stored row counts as loaded, so a chart cut short by a parse error is not read
        // again.
        if (colorTable.size > 0) return
        try {
            // The stream is closed however parsing ends.
            context.assets.open("color-chart.csv").use { inputStream ->
                val reader = BufferedReader(InputStreamReader(inputStream))
                while (true) {
                    val line = reader.readLine()
                    if (line == null) break
                    val token = line.split(",")
                    // Rows with fewer than four fields are skipped. A non-numeric field throws,
                    // which ends parsing and keeps the rows read so far. A repeated temperature
                    // takes the later row's colour.
                    if (token.size < 4) continue
                    val temp = token[0].toInt()
                    minTemp = min(minTemp, temp)
                    maxTemp = max(maxTemp, temp)
                    val r = token[1].toInt()
                    val g = token[2].toInt()
                    val b = token[3].toInt()
                    colorTable[temp] = Color.rgb(r, g, b)
                }
            }
        } catch (ignored: Exception) {
        }

    }

    fun color(temperature: Int): Int {
        // With an empty chart, minTemp is still Int.MAX_VALUE and the !! lookup throws.
        if (temperature < minTemp) return colorTable[minTemp]!!
        if (temperature > maxTemp) return colorTable[maxTemp]!!
        // Worked example: with rows 10 and 15, an input of 12 misses, steps to 11 and then 10, and
        // returns the colour for 10.
        return colorTable[temperature] ?: run {
            var temp = temperature
            do {
                temp--
                if (temp < minTemp) return colorTable[minTemp]!!
            } while (colorTable[temp] == null)
            colorTable[temp]!!
        }
    }
}
