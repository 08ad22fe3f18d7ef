/*
 * Holds shared HTTP setup and a registry of tasks. setup sets the user agent and initialises the
 * lateinit date formatter, so it must run before get is given a date. get builds a GET request
 * with basic authentication for a path appended to Config.endpoint. subscribe and unsubscribe key
 * tasks by hash code, and cancelAll cancels every registered task and then empties the map.
 */
package jp.co.sellabex.soraventi

import android.content.Context
import android.util.SparseArray

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import okhttp3.Credentials
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

object TaskManager {
    val taskMap = SparseArray<HttpTask<*>>()
    lateinit var dateFormat: SimpleDateFormat

    fun setup(context: Context) {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionName = packageInfo.versionName
        Config.userAgent = "SoraAnnai/v$versionName"

        // Formats HTTP dates in the RFC 1123 style, fixed to GMT and the US locale so day and
        // month names come out in English.
        dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
    }

    fun cancelAll() {
        for (i in 0 until taskMap.size()) {
            taskMap.valueAt(i).cancel()
        }
        taskMap.clear()
    }

    internal fun get(path: String, date: Date? = null): Request? {
        // If the endpoint plus path does not parse as an HTTP URL, the function returns null
        // instead of throwing.
        val url = "${Config.endpoint}$path".toHttpUrlOrNull() ?: return null
        val credential = Credentials.basic(Config.username, Config.password)
        val builder = Request.Builder().url(url).get()
                .header("User-Agent", Config.userAgent)
                .header("Authorization", credential)
        return (if (date != null) {
            val dateString = dateFormat.format(date)
            builder.header("If-Modified-Since", dateString)
        } else builder)
        .build()
    }

    internal fun subscribe(task: HttpTask<*>) {
        taskMap.append(task.hashCode(), task)
    }

    internal fun unsubscribe(task: HttpTask<*>) {
        taskMap.remove(task.hashCode())
    }

}
