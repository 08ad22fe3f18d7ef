/*
 * Hosts the detail fragment and, on layouts that embed one, the map fragment, and routes
 * navigation between them. onCreate sets up the shared helper objects, inflates the layout, looks
 * up both fragments and starts the ad consent check, whose result ends up in the
 * isAllowPersonalizedAd preference. onResume launches the tutorial until its result sets
 * showTutorial. When no map fragment is embedded, showMap opens MapActivity instead, and a
 * pointCode it returns goes to the detail fragment. The other show and refresh calls forward to
 * whichever fragment exists and do nothing when it is null.
 */
package jp.co.sellabex.android.weatherjapan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.PackageInfoCompat
import androidx.preference.PreferenceManager
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.maps.model.LatLng
import java.net.URL
import jp.co.sellabex.android.weatherjapan.main.PrefActivity
import jp.co.sellabex.android.weatherjapan.main.TutorialActivity
import jp.co.sellabex.android.weatherjapan.misc.AdManager
import jp.co.sellabex.android.weatherjapan.misc.AreaList
import jp.co.sellabex.android.weatherjapan.misc.JsonCache
import jp.co.sellabex.android.weatherjapan.misc.L
import jp.co.sellabex.android.weatherjapan.misc.TemperatureFormatter
import jp.co.sellabex.android.weatherjapan.misc.WeatherIcon
import jp.co.sellabex.android.weatherjapan.misc.ZipcodeList
import jp.co.sellabex.android.weatherjapan.misc.versionString
import jp.co.sellabex.soraventi.TaskManager

class MainActivity : AppCompatActivity() {
    var detailFragment: DetailFragment? = null
    var mapFragment: MapBaseFragment? = null
    var consentForm: ConsentForm? = null

    private val tutorialActivityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The flag is saved only on RESULT_OK. Any other result leaves it false, so onResume
            // launches the tutorial again.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("showTutorial", true).apply()
            // These run only when the tutorial finished with RESULT_OK, and both are skipped when
            // no map fragment is embedded.
            mapFragment?.mapFragment?.checkLocationService()
            mapFragment?.refreshIfNeeded()
        }
    }

    private val mapActivityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A result without a pointCode extra leaves the detail fragment unchanged.
            result.data?.getStringExtra("pointCode")?.let { pointCode ->
                detailFragment?.setPointCode(pointCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is neither resized nor panned when the soft keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        val portraitOnly = resources.getBoolean(R.bool.portrait_only)
        if (portraitOnly) {
            // Orientation is locked only where the portrait_only resource is true; elsewhere the
            // system chooses it.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The helpers are set up with the application context before setContentView inflates the
        // layout and its fragments, so they are ready when those fragments are created.
        AreaList.setup(applicationContext)
        WeatherIcon.setup(applicationContext)
        ColorChart.setup(applicationContext)
        ZipcodeList.setup(applicationContext)
        TemperatureFormatter.setup(applicationContext)
        JsonCache.setup(applicationContext)
        TaskManager.setup(applicationContext)
        AdManager.setup(applicationContext)

        setupVersion()
        title = ""
        setContentView(R.layout.activity_main)

        // The cast throws if the layout has no DetailFragment under this id, while the map
        // fragment below may be absent, which leaves mapFragment null.
        detailFragment = supportFragmentManager.findFragmentById(R.id.defailFragment) as DetailFragment
        supportFragmentManager.findFragmentById(R.id.mapFragment)?.let { fragment ->
            mapFragment = fragment as MapBaseFragment
        }

        L.d("${resources.configuration.screenWidthDp}dp")

        val consentInformation = ConsentInformation.getInstance(this)
        val publisherIds = arrayOf("ca-mb-app-pub-XXXXXXXXXXXXXXXX")
        consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                val pref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                // Inside the EEA, or where the location is unknown, a stored choice of
                // personalized or non-personalized ads is copied to the preference, and any other
                // status loads the consent form. Elsewhere, personalized ads are allowed without
                // asking.
                if (ConsentInformation.getInstance(applicationContext).isRequestLocationInEeaOrUnknown) {
                    when(consentStatus) {
                        ConsentStatus.PERSONALIZED -> {
                            pref.edit().putBoolean("isAllowPersonalizedAd", true).apply()
                        }
                        ConsentStatus.NON_PERSONALIZED -> {
                            pref.edit().putBoolean("isAllowPersonalizedAd", false).apply()
                        }
                        ConsentStatus.UNKNOWN -> {
                            // The form is stored in consentForm before load so that
                            // onConsentFormLoaded can show it.
                            consentForm = makeConsentForm(this@MainActivity)
                            consentForm?.load()
                        }
                        else -> {
                            consentForm = makeConsentForm(this@MainActivity)
                            consentForm?.load()
                        }
                    }
                }
                else {
                    pref.edit().putBoolean("isAllowPersonalizedAd", true).apply()
                }
            }

            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                // On failure no preference is written, so isAllowPersonalizedAd keeps whatever
                // value it had.
                L.e(errorDescription)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        val pref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // The default of false means a first run shows the tutorial. It keeps showing on every
        // resume until it returns RESULT_OK; a held result is delivered on start, before this.
        if (!pref.getBoolean("showTutorial", false)) {
            val intent = Intent(this, TutorialActivity::class.java)
            tutorialActivityResult.launch(intent)
        }
    }

    fun showDetail(pointCode: String?) {
        detailFragment?.setPointCode(pointCode)
    }

    fun showMap(center: LatLng?) {
        // Only layouts without an embedded map open MapActivity; when a map fragment is embedded,
        // this call does nothing.
        if (mapFragment == null) {
            val intent = Intent(this@MainActivity, MapActivity::class.java)
            // With a null center, no coordinates are put in the intent.
            center?.let {
                intent.putExtra("latitude", center.latitude)
                intent.putExtra("longitude", center.longitude)
            }
            mapActivityResult.launch(intent)
        }
    }

    fun showPref() {
        startActivity(Intent(this, PrefActivity::class.java))
    }

    fun showMapCurrentLocation() {
        mapFragment?.mapFragment?.showCurrentLocation()
    }

    fun showDetailCurrentLocation() {
        detailFragment?.showCurrentLocation()
    }

    fun refresh() {
        mapFragment?.refresh()
    }

    @Suppress("DEPRECATION")
    fun setupVersion() {
        val packageInfo = packageManager.getPackageInfo(this.packageName, 0)
        val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)
        val versionName = packageInfo.versionName
        // With versionName "1.2" and version code 34, versionString becomes "1.2(34)".
        versionString = "${versionName}(${versionCode})"
    }

    private fun makeConsentForm(context: Context): ConsentForm {
        val privacyUrl = URL("https://company.example/privacy_policy/")
        // The form offers both personalized and non-personalized options and shows itself as soon
        // as it has loaded.
        return ConsentForm.Builder(context, privacyUrl)
        .withListener(object: ConsentFormListener() {
            override fun onConsentFormLoaded() {
                consentForm?.show()
            }

            override fun onConsentFormOpened() {
            }

            override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                val pref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                // Closing the form with any other status, or with null, leaves the preference as
                // it was.
                when(consentStatus) {
                    ConsentStatus.PERSONALIZED -> {
                        pref.edit().putBoolean("isAllowPersonalizedAd", true).apply()
                    }
                    ConsentStatus.NON_PERSONALIZED -> {
                        pref.edit().putBoolean("isAllowPersonalizedAd", false).apply()
                    }
                    else -> { }
                }
            }

            override fun onConsentFormError(errorDescription: String?) {
                if (errorDescription != null) {
                    L.e(errorDescription)
                }
            }
        })
        .withPersonalizedAdsOption()
        .withNonPersonalizedAdsOption()
        .build()
    }
}
