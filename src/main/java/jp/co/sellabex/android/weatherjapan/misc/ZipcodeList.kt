package jp.co.sellabex.android.weatherjapan.misc

import android.content.Context

object ZipcodeList {

    /** 7-digit postal code to point code of cityList.json */
    private val table = HashMap<String, String>()

    fun setup(context: Context) {
        if (table.size > 0)
            return

        val jsonObject = JsonLoader.loadJSONObject(context, "zipcode.json")
        jsonObject.keys().forEach {
            table[it] = jsonObject.getString(it)
        }
    }

    /**
     * Accepts "1600023" as well as "160-0023" or "〒160-0023".
     */
    fun pointCode(postalCode: String): String? {
        return table[postalCode.filter { it in '0'..'9' }]
    }
}
