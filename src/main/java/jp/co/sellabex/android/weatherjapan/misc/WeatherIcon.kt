/*
 * Keeps the map from telop id to icon name read from icons.json, which getTelopIconResId uses to
 * build drawable names.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.content.Context

object WeatherIcon {

    var iconList: HashMap<String, String> = HashMap()

    fun setup(context: Context) {
        // A filled map means setup already ran, so the file is read only once.
        if (iconList.size > 0)
            return

        val jsonObject = JsonLoader.loadJSONObject(context, "icons.json")
        // An object with no keys leaves the map empty.
        val jsonNames = jsonObject.names() ?: return

        (0 until jsonNames.length()).forEach {
            val telopId = jsonNames.getString(it)
            val iconName: String = jsonObject.get(telopId) as String
            iconList[telopId] = iconName
        }
    }
}
