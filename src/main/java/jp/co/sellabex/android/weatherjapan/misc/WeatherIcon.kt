package jp.co.sellabex.android.weatherjapan.misc

import android.content.Context

object WeatherIcon {

    var iconList: HashMap<String, String> = HashMap()

    /**
     * Loads icons.json once; later calls return early. Every value must be a string, or the cast
     * throws.
     */
    fun setup(context: Context) {
        if (iconList.size > 0)
            return

        val jsonObject = JsonLoader.loadJSONObject(context, "icons.json")
        val jsonNames = jsonObject.names() ?: return

        (0 until jsonNames.length()).forEach {
            val iconName = jsonNames.getString(it)
            val iconText: String = jsonObject.get(iconName) as String
            iconList[iconName] = iconText
        }
    }
}
