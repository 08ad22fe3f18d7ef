/*
 * Loads the bundled city list and area index once into shared in-memory lists. setup() parses
 * cityList.json with Moshi, then fills in each city's Japanese and English prefecture and city
 * names from string resources named by the city code. It then joins these into a space-separated
 * search string and loads area_index.json into indexList. Callers must run setup() before reading
 * cityList, indexList or cityForPointCode. The lists live in this object and are shared by all
 * callers.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object AreaList {
    val cityList = ArrayList<City>()
    val indexList = ArrayList<Area>()

    fun setup(context: Context) {
        // Returns early only when both lists already hold entries.
        if (cityList.size > 0 && indexList.size > 0) {
            return
        }
        // If cityList.json cannot be loaded, setup() stops here and the area index is not loaded
        // either.
        val cityListJSON = JsonLoader.loadJSONString(context, "cityList.json") ?: return
        val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
        val type = Types.newParameterizedType(List::class.java, City::class.java)
        val adapter: JsonAdapter<List<City>> = moshi.adapter(type)
        adapter.fromJson(cityListJSON)?.let { list ->
            cityList.addAll(list)

            cityList.forEach { city ->
                // 地点名　都道府県/市区町村名
                var resId = context.resources.getIdentifier("city_${city.code}", "string", resourcePackageName)
                var value = context.resources.getString(resId)
                // For example, "東京都/千代田区" gives prefName "東京都" and cityName "千代田区"; a value
                // without "/" puts the whole string in both.
                val names = value.split("/")
                city.prefName = if (names.isNotEmpty()) names[0] else value
                city.cityName = if (names.size > 1) names[1] else value

                // 英語表記の地点名　都道府県/市区町村名
                resId = context.resources.getIdentifier("city_en_${city.code}", "string", resourcePackageName)
                value = context.resources.getString(resId)
                val englishNames = value.split("/")
                city.englishPrefName = if (englishNames.isNotEmpty()) englishNames[0] else value
                city.englishCityName = if (englishNames.size > 1) englishNames[1] else value

                // The five names are joined with single spaces into one string that a keyword
                // search can match against.
                city.searchKeywords = arrayListOf(city.name, city.prefName, city.cityName, city.englishPrefName, city.englishCityName).joinToString(" ")
            }
        }

        val areaIndexJSON = JsonLoader.loadJSONString(context, "area_index.json")
        areaIndexJSON?.let {
            val moshi = Moshi.Builder()
                    .add(KotlinJsonAdapterFactory())
                    .build()
            val type = Types.newParameterizedType(List::class.java, Area::class.java)
            val adapter: JsonAdapter<List<Area>> = moshi.adapter(type)
            adapter.fromJson(areaIndexJSON)?.let {
                indexList.addAll(it)
            }
        }
    }

    /**
     * Does a linear scan of cityList and returns the first city whose code matches, or null if
     * none does.
     */
    fun cityForPointCode(pointCode: String): City? {
        val list = cityList.filter {
            it.code == pointCode
        }
        return if (list.isNotEmpty()) list.first() else null
    }
}
