/*
 * A file cache of JSON text under the app's cache directory; setup must run first, because save
 * and load read the lateinit cacheDir and throw before it is set.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.content.Context
import java.io.File
import java.io.IOException
import java.util.Date
import jp.co.sellabex.soraventi.Time

object JsonCache {

    lateinit var context: Context
    lateinit var cacheDir: String

    fun setup(context: Context) {
        cacheDir = context.cacheDir.absolutePath + "/json"

        val dir = File(cacheDir)
        // The first run only creates the folder; later runs delete .json files last modified more
        // than one day ago, and this pruning happens only here.
        if (!dir.exists()) {
            dir.mkdir()
        } else {
            val nowDate = Date().time

            for (file in dir.listFiles()) {
                if (file.extension == "json") {
                    // older than 1day
                    val time = nowDate - file.lastModified()
                    if (time > Time.millisecondsInDay) {
                        file.delete()
                    }
                }
            }
        }

        this.context = context
    }

    fun save(text: String, filename: String) {
        val outputFile = File(cacheDir, filename)
        if (outputFile.exists()) {
            outputFile.delete()
        }

        outputFile.writeText(text)
    }

    @Throws(IOException::class)
    fun load(filename: String): String? {
        val inputFile = File(cacheDir, filename)
        // A missing file gives null rather than an exception.
        return if (inputFile.exists()) inputFile.readText() else null
    }
}
