package jp.co.sellabex.android.weatherjapan.misc

import android.content.Context
import org.json.JSONObject
import java.io.IOException

object JsonLoader {

    /**
     * The text of an asset file, or null when it can't be read.
     */
    fun loadJSONString(context: Context, name: String): String? {
        return try {
            context.assets.open(name).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            null
        }
    }

    fun loadJSONObject(context: Context, name: String): JSONObject {
        return JSONObject(loadJSONString(context, name) ?: "{}")
    }
}
