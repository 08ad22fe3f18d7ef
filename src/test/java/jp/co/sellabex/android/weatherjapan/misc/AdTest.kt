/*
 * Tests the ad slot AdFragment fills in the detail screen and, on a tablet, in the map. It covers
 * which network view goes into adBase given the stored ratios, which request options follow
 * consent, how load failures lead to a new pick, and how native ad cards are appended. start
 * presets the tutorial flag, a fresh ratio timestamp and the consent choice, builds MainActivity
 * and finds its AdDetailFragment. ratios overwrites one slot's values, and reshow pauses and
 * resumes so the slot picks again.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.facebook.ads.NativeAd
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.socdm.d.adgeneration.ADG
import com.socdm.d.adgeneration.ADGConsts
import com.socdm.d.adgeneration.nativead.ADGNativeAd
import forecastserver.ForecastServer
import jp.co.sellabex.android.weatherjapan.AdDetailFragment
import jp.co.sellabex.android.weatherjapan.MainActivity
import jp.co.sellabex.android.weatherjapan.R
import jp.co.sellabex.android.weatherjapan.awaitTasks
import jp.co.sellabex.android.weatherjapan.map.AdMapFragment
import jp.co.sellabex.android.weatherjapan.startServer
import jp.fluct.fluctsdk.FluctAdView
import jp.fluct.fluctsdk.FluctErrorCode
import kotlin.math.roundToInt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The ad slot of the detail screen (and the map's on a tablet): network choice, failures, native cards. */
@RunWith(RobolectricTestRunner::class)
class AdTest {
    private lateinit var server: ForecastServer
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var ad: AdDetailFragment
    private val pref get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Before fun setUp() { server = startServer() }

    @After fun tearDown() = server.stop()

    private fun start(allowPersonalized: Boolean) {
        // A current adLastRefreshed keeps AdManager from refetching, so values written by ratios
        // stay in place.
        pref.edit().putBoolean("showTutorial", true).putLong("adLastRefreshed", System.currentTimeMillis())
            .putBoolean("isAllowPersonalizedAd", allowPersonalized).apply()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitTasks()
        ad = main.get().detailFragment!!.childFragmentManager.findFragmentById(R.id.adFragment) as AdDetailFragment
    }

    /**
     * Each test gives only one network a non-zero value, so the pick is determined; (0, 1, 0)
     * means ADG.
     */
    private fun ratios(admob: Int, adg: Int, fluct: Int, slot: String = "footer") =
        pref.edit().putInt("$slot.admob", admob).putInt("$slot.adg", adg).putInt("$slot.fluct", fluct).apply()

    private fun reshow(): View {
        // Pausing empties the slot, as the second test checks, and resuming fills it with a fresh
        // pick.
        main.pause().resume()
        return shown()
    }

    private fun shown(fragment: AdFragment = ad): View {
        // Exactly one ad view must be in the slot; otherwise the test fails here.
        assertEquals(1, fragment.adBase.childCount)
        return fragment.adBase.getChildAt(0)
    }

    /**
     * Collects text depth-first in child order; buttons count too, being TextViews.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * measure(0, 0) passes UNSPECIFIED for both sides, so the view takes its preferred size.
     * Pixels are divided by density, so 150 px at density 3.0 gives 50 dp.
     */
    private fun View.sizeDp(): Pair<Int, Int> {
        measure(0, 0)
        val d = resources.displayMetrics.density
        return (measuredWidth / d).roundToInt() to (measuredHeight / d).roundToInt()
    }

    @Test
    fun withoutConsentTheSlotLoadsNonPersonalizedAdMob() {
        // Without consent the slot shows AdMob even though only ADG has weight, and the request
        // carries npa "1".
        ratios(0, 1, 0)
        start(allowPersonalized = false)
        val view = shown() as AdView
        assertEquals("1", view.lastRequest!!.getNetworkExtrasBundle(AdMobAdapter::class.java)!!.getString("npa"))
        assertEquals(AdConstant.Adx.banner, view.adUnitId)
        assertEquals(320 to 50, view.sizeDp())
    }

    @Test
    fun withConsentTheStoredRatiosPickTheNetworkAndLeavingEmptiesTheSlot() {
        // With no ratios stored, the expected first pick is ADG.
        start(allowPersonalized = true)
        assertTrue(shown() is ADG)
        ratios(2, 0, 0)
        val admob = reshow() as AdView
        // With consent the AdMob request carries no adapter extras at all.
        assertNull(admob.lastRequest!!.getNetworkExtrasBundle(AdMobAdapter::class.java))
        ratios(0, 2, 0)
        assertTrue(reshow() is ADG)
        ratios(0, 0, 2)
        assertTrue(reshow() is FluctAdView)
        main.pause()
        assertEquals(0, ad.adBase.childCount)
    }

    @Test
    fun aFailedLoadPicksAgainAndOtherADGErrorsRetryADG() {
        ratios(1, 0, 0)
        start(allowPersonalized = true)
        // Ratios change before each failure, so the new pick follows them: an AdMob failure gives
        // Fluct, then a Fluct failure gives ADG.
        ratios(0, 0, 1)
        (shown() as AdView).adListener!!.onAdFailedToLoad(LoadAdError())
        assertTrue(shown() is FluctAdView)
        ratios(0, 1, 0)
        AdFragment.FluctAdListener(ad).onFailedToLoad(FluctErrorCode.NO_ADS)
        assertTrue(shown() is ADG)
        ratios(1, 0, 0)
        // An ADG failure without a code reloads ADG even though AdMob now has the weight; NO_AD
        // picks again and gives AdMob.
        AdFragment.ADGAdListner(ad).onFailedToReceiveAd(null)
        assertTrue(shown() is ADG)
        AdFragment.ADGAdListner(ad).onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD)
        assertTrue(shown() is AdView)

        // late failures, of a network no longer shown or after leaving the screen, load nothing
        ratios(0, 1, 0)
        AdFragment.FluctAdListener(ad).onFailedToLoad(FluctErrorCode.NO_ADS)
        val admob = shown() as AdView
        main.pause()
        admob.adListener!!.onAdFailedToLoad(LoadAdError())
        assertEquals(0, ad.adBase.childCount)
    }

    @Test
    fun nativeAdsAddTheirCardsUnlessTheSlotSwitchedNetworks() {
        start(allowPersonalized = true)
        val adg = AdFragment.ADGAdListner(ad)
        // The native card is appended after the ad view. The fixed label follows the title, and
        // the sponsor text gets a "sponsored by " prefix.
        adg.onReceiveAd(ADGNativeAd(null, ADGNativeAd.Title("Title"), ADGNativeAd.Data("Desc"), null,
            ADGNativeAd.Data("Sponsor"), ADGNativeAd.Data("Install")))
        assertEquals(2, ad.adBase.childCount)
        assertEquals(listOf("Title", "広告", "Desc", "sponsored by Sponsor", "Install"), texts(ad.adBase.getChildAt(1)))
        // Missing title and description are left out, a missing sponsor gives bare "sponsored",
        // and an empty action text is replaced by a default label.
        adg.onReceiveAd(ADGNativeAd(null, null, null, null, null, ADGNativeAd.Data("")))
        assertEquals(listOf("広告", "sponsored", "詳しくはこちら"), texts(ad.adBase.getChildAt(2)))

        // The ADG listener also accepts a NativeAd; its card must be clickable.
        adg.onReceiveAd(NativeAd("Head", "Body", "Social", "Open"))
        val card = ad.adBase.getChildAt(3)
        assertEquals(listOf("Head", "広告", "Body", "Social", "Open"), texts(card))
        assertTrue(card.isClickable)

        // Once reshow has switched the slot to AdMob, a late native ad adds no card, as shown's
        // single-child check confirms.
        ratios(1, 0, 0)
        reshow()
        adg.onReceiveAd(NativeAd("Head", "Body", "Social", "Open"))
        assertTrue(shown() is AdView)
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun onATabletTheDetailSlotUsesTheRectangleUnitsAndSizes() {
        // On a tablet the detail slot reads the rectangle ratios, while the map's slot, with no
        // stored ratios, shows a 320×50 ADG.
        ratios(0, 0, 1, "rectangle")
        start(allowPersonalized = true)
        assertEquals(300 to 250, (shown() as FluctAdView).sizeDp())
        val map = main.get().mapFragment!!.childFragmentManager.findFragmentById(R.id.adFragment) as AdMapFragment
        assertEquals(320 to 50, (shown(map) as ADG).sizeDp())
        ratios(1, 0, 0, "rectangle")
        val admob = reshow() as AdView
        assertEquals(AdConstant.Adx.rectangle, admob.adUnitId)
        assertEquals(300 to 250, admob.sizeDp())
        ratios(0, 1, 0, "rectangle")
        assertEquals(300 to 250, (reshow() as ADG).sizeDp())
    }
}
