/*
 * Holds one city's code, name, position, population and priority as read from JSON. The @Transient
 * name fields are skipped in serialization and filled in later.
 */
package jp.co.sellabex.android.weatherjapan.misc

import com.google.android.gms.maps.model.LatLng

/**
 * Filled by Moshi from cityList.json; the names are set afterwards by AreaList.setup.
 */
data class City(
        val code: String,
        val name: String,
        val latitude: Double,
        val longitude: Double,
        val population: Int,
        val priority: Int
) {
    /**
     * Builds a new LatLng on each read.
     */
    val latLng: LatLng
        get() = LatLng(latitude, longitude)

    @Transient var prefName: String = ""
    @Transient var cityName: String = ""
    @Transient var englishPrefName: String = ""
    @Transient var englishCityName: String = ""
    @Transient var searchKeywords: String = ""
}
