/*
 * Fetches ad network settings for the footer and rectangle placements and caches them in default
 * SharedPreferences, at most about once an hour. setup() checks the stored refresh time, then
 * fetches configUrl on an IO thread and writes each network's integer under keys such as
 * "footer.admob". The refresh time is stored only together with a full set of values, so a failed
 * fetch or parse makes the next call retry.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.content.Context
import androidx.preference.PreferenceManager
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit
import jp.co.sellabex.soraventi.Time
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object AdManager {

    /**
     * This is a var, so it can be changed before setup() runs; the URL is read when the request is
     * built.
     */
    var configUrl = "https://ad.weatherapp.example/ad/weatherjapan.json"

    /**
     * 広告設定をAPIから取得して更新する
     */
    fun setup(context: Context) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // On first run this is 0, so the elapsed time is the whole epoch offset and the fetch
        // always proceeds.
        val lastRefreshed = pref.getLong("adLastRefreshed", 0)
        // Skips the fetch if the last successful refresh was under one hour ago.
        if (Date().time - lastRefreshed < Time.millisecondsInHour) {
            return
        }

        // The work is launched on GlobalScope, so it is not tied to any screen and setup() returns
        // before the fetch finishes.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // A new client is built on every refresh, with 5-second connect and read timeouts.
                val client = OkHttpClient.Builder()
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .build()
                val request = Request.Builder()
                    .url(configUrl)
                    .get()
                    .build()
                // A failed connection or read leaves the stored values and time as they are, so
                // the next setup() fetches again.
                try {
                    // use() closes the response on every path; a null body skips parsing and
                    // stores nothing.
                    client.newCall(request).execute().use { response ->
                        response.body?.string()?.let { text ->
                            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                            // Any missing key or non-integer value throws before apply(), so no
                            // partial set of values and no new refresh time is saved.
                            try {
                                val json = JSONObject(text)

                                val footer = json.getJSONObject("footer")
                                editor.putInt("footer.admob", footer.getInt("admob"))
                                editor.putInt("footer.adg", footer.getInt("adg"))
                                editor.putInt("footer.fluct", footer.getInt("fluct"))

                                val rectangle = json.getJSONObject("rectangle")
                                editor.putInt("rectangle.admob", rectangle.getInt("admob"))
                                editor.putInt("rectangle.adg", rectangle.getInt("adg"))
                                editor.putInt("rectangle.fluct", rectangle.getInt("fluct"))

                                editor.putLong("adLastRefreshed", Date().time)
                                editor.apply()
                            } catch (e: Exception) {
                                L.e(e.localizedMessage ?: "")
                            }
                        }
                    }
                } catch (e: IOException) {
                    L.e(e.localizedMessage ?: "")
                }
            }
        }
    }
}
