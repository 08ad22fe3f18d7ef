/*
 * Helpers shared by the Robolectric tests. One starts a local ForecastServer and points the app's
 * endpoint and ad configuration URL at it. Another drains the main looper until TaskManager
 * reports no running tasks. The last is a Geocoder shadow whose answers come from a list the test
 * fills. The shadow's places and offline live in a companion object, so they persist across tests
 * unless a test resets them.
 */
package jp.co.sellabex.android.weatherjapan

import android.location.Address
import android.location.Geocoder
import android.os.Looper
import forecastserver.ForecastServer
import java.io.IOException
import java.util.Locale
import jp.co.sellabex.android.weatherjapan.misc.AdManager
import jp.co.sellabex.soraventi.Config
import jp.co.sellabex.soraventi.TaskManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Starts the forecast server stand-in and points the app's server settings at it. */
fun startServer(): ForecastServer {
    // The server is started before baseUrl is read. Config.endpoint and AdManager.configUrl are
    // global, so they keep pointing here until something changes them.
    val server = ForecastServer().apply { start() }
    Config.endpoint = server.baseUrl
    AdManager.configUrl = server.baseUrl + "ad/weatherjapan.json"
    return server
}

/** Runs the main looper until every running download has answered. */
fun awaitTasks(timeoutMillis: Long = 10_000) {
    val end = System.currentTimeMillis() + timeoutMillis
    // Each pass runs queued main-looper work, then sleeps 20 ms so background downloads can post
    // their results. The loop ends when taskMap is empty or the timeout passes; a timeout does not
    // fail. The final idle runs whatever the last task posted.
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    } while (TaskManager.taskMap.size() > 0 && System.currentTimeMillis() < end)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The platform geocoder is the host's: tests give its answers here (`@Config(shadows = [ShadowGeocoder::class])`). */
@Implements(Geocoder::class)
class ShadowGeocoder {
    /**
     * A place matches when its featureName contains the query. Setting offline makes this throw
     * IOException, as a lookup without network would.
     */
    @Implementation
    fun getFromLocationName(name: String, maxResults: Int): List<Address> =
        if (offline) throw IOException("no network") else places.filter { it.featureName.contains(name) }.take(maxResults)

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        places.sortedBy { (it.latitude - latitude) * (it.latitude - latitude) + (it.longitude - longitude) * (it.longitude - longitude) }
            .take(maxResults)

    companion object {
        val places = mutableListOf<Address>()
        var offline = false

        // Builds a Japanese-locale Address with country code JP; the test must still add it to
        // places for the shadow to return it.
        fun place(name: String, latitude: Double, longitude: Double, postalCode: String, prefecture: String, city: String) =
            Address(Locale.JAPAN).apply {
                featureName = name
                countryCode = "JP"
                this.latitude = latitude
                this.longitude = longitude
                this.postalCode = postalCode
                adminArea = prefecture
                locality = city
            }
    }
}
