/*
 * Shows one banner ad at a time inside a host frame, choosing among AdMob, ADG and fluct on each
 * resume. loadAd reads the consent flag and per-prefix weights from default shared preferences and
 * calls one loadX method. Each loadX first calls stopAll, which empties adBase, and then attaches
 * that network's view and requests an ad. The three listener classes log results and, on failure,
 * call loadAd again to re-pick a network, but only while their view is still attached. When ADG
 * returns a native ad, this class builds the ad's view tree in code and adds it to adBase.
 */
package jp.co.sellabex.android.weatherjapan.misc

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.socdm.d.adgeneration.ADG
import com.socdm.d.adgeneration.ADGConsts
import com.socdm.d.adgeneration.ADGListener
import com.socdm.d.adgeneration.nativead.ADGInformationIconView
import com.socdm.d.adgeneration.nativead.ADGNativeAd
import java.util.Random
import jp.fluct.fluctsdk.FluctAdSize
import jp.fluct.fluctsdk.FluctAdView
import jp.fluct.fluctsdk.FluctErrorCode

/**
 * The layout id goes to Fragment's constructor, so the default onCreateView inflates it.
 * Subclasses change the slot by overriding prefix and the setup methods.
 */
open class AdFragment(layoutId: Int) : Fragment(layoutId) {

    /**
     * Nothing in this class assigns this frame, so it must be set before onResume reaches loadAd.
     * Reading an unassigned lateinit throws UninitializedPropertyAccessException. Every network
     * view is added to it as a child.
     */
    lateinit var adBase : FrameLayout
    /**
     * Created fresh in each onViewCreated, so they are valid only between onViewCreated and
     * onDestroyView.
     */
    lateinit var admobView : AdView
    lateinit var adgView : ADG
    /**
     * Nullable so that loadFluct and onDestroyView can skip fluct when setupFluct has not produced
     * a view.
     */
    var fluctView : FluctAdView? = null

    /**
     * A new instance is attached on every loadAdmob, and `parent` gives it access back to the
     * fragment.
     */
    class AdmobAdListner(val parent : AdFragment) : AdListener() {

        override fun onAdLoaded() {
            L.d("[admob]" + parent.prefix() + " load")
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            L.d("[admob]" + parent.prefix() + " fail")
            // As with ADG's native ads: once stopAll has taken the view out, for a pause or
            // another network, a late failure picks nothing.
            if (parent.admobView.parent == null) return
            parent.loadAd()
        }

    }

    /**
     * Receives both banner and native callbacks from adgView. stopAll sets the listener to null,
     * so a stopped ADG view stops reporting here.
     */
    class ADGAdListner(val parent : AdFragment) : ADGListener() {

        override fun onReceiveAd() {
            L.d("[adg]" + parent.prefix() + " load")
        }

        /**
         * Native results are drawn by this class. A null payload, or an adgView already taken out
         * of adBase, adds nothing.
         */
        override fun onReceiveAd(mediationNativeAd: Any?) {
            L.d("[adg]" + parent.prefix() + " native")
            if (mediationNativeAd == null) return
            if (parent.adgView.parent == null) return
            var nativeView: FrameLayout? = null
            // Two payload types are handled. A NativeAd gets the plain layout and
            // registerViewForInteraction with a new MediaView. An ADGNativeAd gets the layout with
            // images, which wires its own click in createADGNativeAdView. Any other type leaves
            // nativeView null and nothing is shown.
            if (mediationNativeAd is NativeAd) {
                nativeView = parent.createNativeAdView(mediationNativeAd, parent.requireActivity().applicationContext)
                mediationNativeAd.registerViewForInteraction(nativeView, MediaView(parent.requireContext()))
            } else if (mediationNativeAd is ADGNativeAd) {
                nativeView = parent.createADGNativeAdView(mediationNativeAd, parent.requireActivity().applicationContext)
            }
            if (nativeView != null) {
                // The native view is added next to adgView inside adBase. It is also handed to
                // setAutomaticallyRemoveOnReload, so adgView's reload handling is tied to it.
                parent.adBase.addView(nativeView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                parent.adgView.setAutomaticallyRemoveOnReload(nativeView)
            }
        }

        override fun onFailedToReceiveAd(code: ADGConsts.ADGErrorCode?) {
            // Three codes go back to loadAd, so another weighted draw can switch networks: request
            // limit, no connection and no fill. Every other code, including null, restarts the
            // same ADG view.
            when (code) {
                ADGConsts.ADGErrorCode.EXCEED_LIMIT,
                ADGConsts.ADGErrorCode.NEED_CONNECTION,
                ADGConsts.ADGErrorCode.NO_AD ->  {
                    L.d("[adg]" + parent.prefix() + " fail")
                    parent.loadAd()
                }
                else -> {
                    L.d("[adg]" + parent.prefix() + " retry")
                    // This retry keeps adgView in adBase and keeps the current listener, with no
                    // new draw.
                    parent.adgView.start()
                }
            }
        }
    }

    /**
     * Only a load failure has an effect. Unload and leave-app events are accepted and ignored.
     */
    class FluctAdListener(val parent : AdFragment) : FluctAdView.Listener {

        override fun onLoaded() {
            L.d("[fluct]" + parent.prefix() + " load")
        }

        override fun onFailedToLoad(errorCode: FluctErrorCode) {
            L.d("[fluct]" + parent.prefix() + " fail")
            // fluctView is null-safe here, and a view removed by stopAll has no parent, so a late
            // failure after a switch or pause does not start a new draw.
            if (parent.fluctView?.parent == null) return
            parent.loadAd()
        }

        override fun onUnloaded() {

        }

        override fun onLeftApplication() {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Only delegates, so the view comes from the layout id given to the constructor.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each view is created before its setup method runs, because setupAdmob and setupADG
        // configure the field directly. Both use the application context, so the ad views do not
        // hold the activity.
        admobView = AdView(requireActivity().applicationContext)
        setupAdmob()

        adgView = ADG(requireActivity().applicationContext)
        setupADG()

        // The fluct view is built last and may stay null if an override of setupFluct does not
        // create it.
        setupFluct()
    }

    override fun onResume() {
        super.onResume()
        // Every resume makes a new choice of network, so the shown network can change after a
        // pause.
        loadAd()
    }

    override fun onPause() {
        super.onPause()
        // Detaches whatever is showing. Pending failure callbacks then see no parent and do not
        // reload.
        stopAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated builds new views each time, so the old ones are released here.
        admobView.destroy()
        adgView.destroyAdView()
        // The safe call skips unload when fluct was never created.
        fluctView?.unloadAd()
    }

    /**
     * Listener failures call this as well as onResume. It picks exactly one loadX call, or returns
     * without loading in snapshot mode or when the fragment has no activity, since every load path
     * calls requireActivity.
     */
    open fun loadAd() {
        if (isSnapshot()) return
        if (activity == null) return

        val sp = PreferenceManager.getDefaultSharedPreferences(requireActivity().applicationContext)
        val isAllowPersonalizedAd = sp.getBoolean("isAllowPersonalizedAd", false)
        // Without personalized-ad consent, the weights are ignored and AdMob is always used.
        // loadAdmob then adds the non-personalized flag.
        if (!isAllowPersonalizedAd) {
            loadAdmob()
        } else {
            val prefix = prefix()
            // Keys are built from prefix, for example "footer.admob", "footer.adg" and
            // "footer.fluct". A missing key counts as weight 0.
            val admobRatio = sp.getInt(prefix + ".admob", 0)
            val adgRatio = sp.getInt(prefix + ".adg", 0)
            val fluctRatio = sp.getInt(prefix + ".fluct", 0)
            val admobAdgRatio = admobRatio + adgRatio
            val totalRatio = admobAdgRatio + fluctRatio
            if (totalRatio == 0) {
                // none ratio specified -> adg
                loadADG()
            } else {
                // Picks one slot in [0, totalRatio). With admob=2, adg=3 and fluct=5, values 0–1
                // choose AdMob, 2–4 choose ADG and 5–9 choose fluct. A network with weight 0 gets
                // no range. A negative total makes nextInt throw IllegalArgumentException.
                val value = Random().nextInt(totalRatio)
                if (value < admobRatio) {
                    loadAdmob()
                } else if (value < admobAdgRatio) {
                    loadADG()
                } else {
                    loadFluct()
                }
            }
        }
    }

    /**
     * Used both as the log tag and as the preference key prefix. Subclasses override it to give
     * each slot its own weights.
     */
    open fun prefix() : String {
        return "footer"
    }

    fun loadAdmob() {
        L.d("[ad]" + prefix() + " admob")
        // Clears adBase first. Re-adding admobView while it still has a parent would throw
        // IllegalStateException, and this also keeps only one network visible.
        stopAll()

        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        adBase.addView(admobView, lp)

        // The listener is set again on every load, even though the same AdView is reused.
        admobView.adListener = AdmobAdListner(this)
        val sp = PreferenceManager.getDefaultSharedPreferences(requireActivity().applicationContext)
        val isAllowPersonalizedAd = sp.getBoolean("isAllowPersonalizedAd", false)
        if (!isAllowPersonalizedAd) {
            val extras = Bundle()
            // The "npa" = "1" extra marks the request as non-personalized through the AdMob
            // adapter. The consent flag is read again here because loadAdmob is public and can be
            // called directly.
            extras.putString("npa", "1")
            admobView.loadAd(
                AdRequest.Builder().addNetworkExtrasBundle(
                    AdMobAdapter::class.java,
                    extras
                ).build()
            )
        } else {
            admobView.loadAd(AdRequest.Builder().build())
        }
    }

    fun loadADG() {
        L.d("[ad]" + prefix() + " adg")
        // stopAll has just set ADG's listener to null, so the listener must be set again after
        // re-adding the view and before start.
        stopAll()

        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        adBase.addView(adgView, lp)
        adgView.setAdListener(ADGAdListner(this))
        adgView.start()
    }

    fun loadFluct() {
        L.d("[ad]" + prefix() + " fluct")
        stopAll()

        // stopAll runs before this check. If fluctView is null, adBase is left empty and no ad is
        // requested.
        val fluctView = this.fluctView ?: return
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        adBase.addView(fluctView, lp)
        fluctView.loadAd()
    }

    fun stopAll() {
        // Setting the listener to null stops ADG callbacks from adding native views or restarting
        // after a switch.
        adgView.setAdListener(null)
        // Removing the children is what makes the AdMob and fluct failure checks see a null
        // parent. Native ADG views added beside adgView are removed here too.
        if (adBase.childCount > 0) adBase.removeAllViews()
    }

    open fun setupAdmob() {
        // A standard AdMob banner, using the unit from AdConstant. Subclasses may override this
        // for other sizes or units.
        admobView.adUnitId = AdConstant.Adx.banner
        admobView.setAdSize(AdSize.BANNER)
    }

    open fun setupADG() {
        adgView.setLocationId(AdConstant.Adg.banner)
        adgView.setAdFrameSize(ADG.AdFrameSize.SP)
    }

    open fun setupFluct() {
        val banner = AdConstant.Fluct.banner
        // The fluct view gets its group and unit from AdConstant and a listener bound to this
        // fragment. It is created once per view lifecycle.
        fluctView = FluctAdView(requireActivity().applicationContext, banner.group, banner.unit, FluctAdSize.BANNER, null, FluctAdListener(this))
    }

    /**
     * Builds a white frame around a 300×250 dp vertical column. The column holds, in order: an
     * icon and title row, an optional description, a media frame with the main image and ADG's
     * information icon, and a bottom row split into sponsor text and a CTA button. Missing title,
     * icon, description or image fields are skipped and not shown as blanks.
     */
    private fun createADGNativeAdView(nativeAd: ADGNativeAd, context: Context) : FrameLayout {
        //親FrameLayout
        val linearLayoutParent = FrameLayout(context)
        linearLayoutParent.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        linearLayoutParent.setBackgroundColor(Color.WHITE)
        //子LinearLayout
        val linearLayoutChild = LinearLayout(context)
        // Rows 30 dp, 24 dp and 156 dp high leave the bottom row, which is set to MATCH_PARENT,
        // the remaining 250 − 30 − 24 − 156 = 40 dp. Without a description, the bottom row gets 64
        // dp.
        linearLayoutChild.layoutParams = LinearLayout.LayoutParams(Utilities.convertDpToPixel(context, 300), Utilities.convertDpToPixel(context, 250))
        linearLayoutChild.orientation = LinearLayout.VERTICAL
        linearLayoutParent.addView(linearLayoutChild)
        //アイコンとタイトルを含むLinearLayout
        val linearLayoutIconandTitle = LinearLayout(context)
        linearLayoutIconandTitle.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utilities.convertDpToPixel(context, 30))
        linearLayoutIconandTitle.orientation = LinearLayout.HORIZONTAL
        linearLayoutIconandTitle.gravity = Gravity.LEFT
        linearLayoutChild.addView(linearLayoutIconandTitle)
        // アイコン取得
        val icon = nativeAd.iconImage
        //アイコンを表示
        if (icon != null) {
            // The icon gets a fixed 30 dp width, matching the header row height. The image itself
            // is fetched by DownloadImageAsync from the icon URL into this view.
            val iconView = ImageView(context)
            iconView.layoutParams = ViewGroup.LayoutParams(Utilities.convertDpToPixel(context, 30), ViewGroup.LayoutParams.WRAP_CONTENT)
            val iconImageUrl = icon.url
            DownloadImageAsync(iconView).execute(iconImageUrl)
            linearLayoutIconandTitle.addView(iconView)
        }
        //テキストを含むLinearLayout
        val linearLayoutTextAll = LinearLayout(context)
        linearLayoutTextAll.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        linearLayoutTextAll.orientation = LinearLayout.VERTICAL
        linearLayoutTextAll.setPadding(Utilities.convertDpToPixel(context, 6), 0, 0, 0)
        linearLayoutIconandTitle.addView(linearLayoutTextAll)
        // タイトル取得
        val title = nativeAd.title
        val titleView: TextView
        // With no title, the text column holds only the fixed ad label.
        if (title != null) {
            val linearLayoutText = LinearLayout(context)
            linearLayoutText.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utilities.convertDpToPixel(context, 16))
            //タイトルViewを作成
            titleView = TextView(context)
            titleView.setTextColor(Color.BLACK)
            titleView.textSize = 9f
            titleView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            titleView.setPadding(0, 0, 0, Utilities.convertDpToPixel(context, 3))
            titleView.typeface = Typeface.DEFAULT_BOLD

            val titleText = title.text
            // One line with an ellipsis, applied before the text is set, keeps a long title within
            // the 16 dp row.
            Utilities.setOneLineAndEllipsisForTextView(titleView)
            titleView.text = titleText
            linearLayoutText.addView(titleView)
            linearLayoutTextAll.addView(linearLayoutText)
        }
        //広告表記Viewを作成
        val sponsoredView = TextView(context)
        sponsoredView.text = "広告"
        sponsoredView.setTextColor(Color.rgb(160, 160, 160))
        sponsoredView.textSize = 9f
        sponsoredView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayoutTextAll.addView(sponsoredView)
        //説明文Viewを作成
        val bodyView: TextView
        val desc = nativeAd.desc
        // The description sits directly in the main column, between the header and the media
        // frame, and takes 24 dp only when present.
        if (desc != null) {
            bodyView = TextView(context)
            bodyView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utilities.convertDpToPixel(context, 24))
            bodyView.textSize = 8f
            bodyView.setTextColor(Color.rgb(160, 160, 160))
            bodyView.setPadding(0, Utilities.convertDpToPixel(context, 6), 0, Utilities.convertDpToPixel(context, 6))
            linearLayoutChild.addView(bodyView)
            Utilities.setOneLineAndEllipsisForTextView(bodyView)

            val descValue = desc.value
            bodyView.text = descValue
        }
        // メディア取得
        val mainImage = nativeAd.mainImage

        //メディアを含むFrameLayout
        val linearLayoutMedia = FrameLayout(context)
        // The frame is always added at 156 dp, so the layout height stays the same even without a
        // main image. The information icon is then layered over it.
        linearLayoutMedia.layoutParams = FrameLayout.LayoutParams(Utilities.convertDpToPixel(context, 300), Utilities.convertDpToPixel(context, 156))
        linearLayoutChild.addView(linearLayoutMedia)
        //mediaImage(main画像)を表示
        if (mainImage != null) {
            val imageView = ImageView(context)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // FIT_CENTER with adjustViewBounds scales the downloaded image to fit inside 300×156
            // dp without cropping.
            imageView.adjustViewBounds = true
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            val mainImageUrl = mainImage.url
            DownloadImageAsync(imageView).execute(mainImageUrl)
            linearLayoutMedia.addView(imageView)
        }
        // 広告アイコン表示用のView
        val informationIconView = ADGInformationIconView(context, nativeAd)
        linearLayoutMedia.addView(informationIconView)
        //sponsoredとCTAを含むLinearLayout
        val linearLayoutSponsoredandCTA = LinearLayout(context)
        linearLayoutSponsoredandCTA.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        linearLayoutSponsoredandCTA.orientation = LinearLayout.HORIZONTAL
        linearLayoutSponsoredandCTA.gravity = Gravity.LEFT
        linearLayoutChild.addView(linearLayoutSponsoredandCTA)
        //sponsored部分のLayout
        val linearLayoutSponsoredLeft = LinearLayout(context)
        // The left and right parts both use weight 1f, so the bottom row is split evenly between
        // sponsor text and CTA.
        linearLayoutSponsoredLeft.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        linearLayoutSponsoredLeft.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        linearLayoutSponsoredandCTA.addView(linearLayoutSponsoredLeft)
        //CTA部分のLayou
        val linearLayoutSponsoredRight = LinearLayout(context)
        linearLayoutSponsoredRight.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        linearLayoutSponsoredRight.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        linearLayoutSponsoredandCTA.addView(linearLayoutSponsoredRight)
        //SponsoredViewを作成
        val sponsored = TextView(context)
        sponsored.layoutParams = LinearLayout.LayoutParams(Utilities.convertDpToPixel(context, 150), Utilities.convertDpToPixel(context, 14))
        sponsored.textSize = 8f
        sponsored.setTextColor(Color.rgb(160, 160, 160))
        val sponsoredAds = nativeAd.sponsored
        // Falls back to plain "sponsored" when the ad has no sponsor value.
        val sponsoredText = if (sponsoredAds != null) {
            "sponsored by " + sponsoredAds.value
        } else {
            "sponsored"
        }
        sponsored.text = sponsoredText
        Utilities.setOneLineAndEllipsisForTextView(sponsored)
        linearLayoutSponsoredLeft.addView(sponsored)

        //CTAViewを作成

        val linearLayoutCTA = LinearLayout(context)
        linearLayoutCTA.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        linearLayoutCTA.gravity = Gravity.CENTER
        val ctaView = TextView(context)
        // The CTA is a 130×25 dp bordered label. Its border uses the same blue as the text, with a
        // 3 px stroke and a 10 px corner radius.
        ctaView.layoutParams = LinearLayout.LayoutParams(Utilities.convertDpToPixel(context, 130), Utilities.convertDpToPixel(context, 25))
        ctaView.setTextColor(Color.rgb(11, 144, 255))
        ctaView.textSize = 12f
        ctaView.setBackgroundColor(Color.WHITE)
        ctaView.gravity = Gravity.CENTER
        val ctaViewStroke = GradientDrawable()
        ctaViewStroke.setColor(Color.WHITE)
        ctaViewStroke.cornerRadius = 10f
        ctaViewStroke.setStroke(3, Color.rgb(11, 144, 255))
        ctaView.background = ctaViewStroke

        val ctatext = nativeAd.ctatext
        // Uses the ad's CTA text only when it is non-null and non-empty. Otherwise the fixed
        // fallback label is shown.
        if (ctatext != null && ctatext.value != null && ctatext.value.isNotEmpty()) {
            ctaView.text = ctatext.value
        } else {
            ctaView.text = "詳しくはこちら"
        }
        Utilities.setOneLineAndEllipsisForTextView(ctaView)
        // Only ctaView is passed to setClickEvent, so the image and title areas are not wired for
        // clicks here.
        nativeAd.setClickEvent(context, ctaView, null)
        linearLayoutCTA.addView(ctaView)
        linearLayoutSponsoredRight.addView(linearLayoutCTA)
        return linearLayoutParent
    }

    /**
     * Same 300×250 dp frame as the ADG layout, without icon or media. A LinearLayout fills an
     * inner FrameLayout and holds a 30 dp header with the headline and ad label, a 24 dp body, and
     * a bottom row with social text and the CTA. Click handling is attached by the caller through
     * registerViewForInteraction on the returned view.
     */
    private fun createNativeAdView(nativeAd: NativeAd, context: Context): FrameLayout {
        //親FrameLayout
        val linearLayoutParent = FrameLayout(context)
        linearLayoutParent.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        linearLayoutParent.setBackgroundColor(Color.WHITE)
        //子FrameLayout
        val linearLayoutChild = FrameLayout(context)
        linearLayoutChild.layoutParams = FrameLayout.LayoutParams(Utilities.convertDpToPixel(context, 300), Utilities.convertDpToPixel(context, 250))
        linearLayoutParent.addView(linearLayoutChild)
        val linearLayoutChild2 = LinearLayout(context)
        linearLayoutChild2.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        linearLayoutChild2.orientation = LinearLayout.VERTICAL
        linearLayoutChild.addView(linearLayoutChild2)
        //アイコンとタイトルを含むLinearLayout
        val linearLayoutIconandTitle = LinearLayout(context)
        linearLayoutIconandTitle.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.convertDpToPixel(context, 30))
        linearLayoutIconandTitle.orientation = LinearLayout.HORIZONTAL
        linearLayoutIconandTitle.gravity = Gravity.LEFT
        linearLayoutChild2.addView(linearLayoutIconandTitle)

        //テキストを含むLinearLayout
        val linearLayoutTextAll = LinearLayout(context)
        linearLayoutTextAll.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        linearLayoutTextAll.orientation = LinearLayout.VERTICAL
        linearLayoutTextAll.setPadding(Utilities.convertDpToPixel(context, 5), 0, 0, 0)

        linearLayoutIconandTitle.addView(linearLayoutTextAll)
        val linearLayoutText = LinearLayout(context)
        linearLayoutText.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utilities.convertDpToPixel(context, 17))
        //タイトルViewを作成
        val titleView = TextView(context)
        titleView.setTextColor(Color.BLACK)
        titleView.textSize = 10f
        titleView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        titleView.setPadding(0, 0, 0, Utilities.convertDpToPixel(context, 3))
        titleView.typeface = Typeface.DEFAULT_BOLD
        Utilities.setOneLineAndEllipsisForTextView(titleView)
        // Headline, body and CTA text are set directly from the NativeAd. Only the social context
        // gets an empty-string fallback.
        titleView.text = nativeAd.adHeadline
        linearLayoutText.addView(titleView)
        linearLayoutTextAll.addView(linearLayoutText)
        //広告表記Viewを作成
        val sponsoredView = TextView(context)
        sponsoredView.text = "広告"
        sponsoredView.setTextColor(Color.rgb(160, 160, 160))
        sponsoredView.textSize = 9f
        sponsoredView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayoutTextAll.addView(sponsoredView)
        //説明文Viewを作成
        val bodyView = TextView(context)
        bodyView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.convertDpToPixel(context, 24))
        bodyView.textSize = 8f
        bodyView.setTextColor(Color.rgb(160, 160, 160))
        bodyView.setPadding(0, Utilities.convertDpToPixel(context, 6), 0, Utilities.convertDpToPixel(context, 6))
        Utilities.setOneLineAndEllipsisForTextView(bodyView)
        linearLayoutChild2.addView(bodyView)
        bodyView.text = nativeAd.adBodyText

        //sponsoredを含むLinearLayout
        val linearLayoutSponsoredandCTA = LinearLayout(context)
        // The bottom row fills what is left of the 250 dp column, 250 − 30 − 24 = 196 dp. Its
        // halves center their content vertically within that height.
        linearLayoutSponsoredandCTA.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        linearLayoutSponsoredandCTA.orientation = LinearLayout.HORIZONTAL
        linearLayoutChild2.addView(linearLayoutSponsoredandCTA)

        //Sponsored部分のLayout
        val linearLayoutSponsoredLeft = LinearLayout(context)
        linearLayoutSponsoredLeft.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        linearLayoutSponsoredLeft.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        linearLayoutSponsoredandCTA.addView(linearLayoutSponsoredLeft)
        //CTA部分のLayou
        val linearLayoutSponsoredRight = LinearLayout(context)
        linearLayoutSponsoredRight.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        linearLayoutSponsoredRight.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        linearLayoutSponsoredandCTA.addView(linearLayoutSponsoredRight)
        //Socialviewを作成
        val socialView = TextView(context)
        socialView.setTextColor(Color.rgb(160, 160, 160))
        // The width is set through TextView.width and not layout params, so the social text is
        // fixed at 130 dp and cut with an ellipsis.
        socialView.width = Utilities.convertDpToPixel(context, 130)
        socialView.textSize = 8f
        Utilities.setOneLineAndEllipsisForTextView(socialView)
        socialView.text = nativeAd.adSocialContext ?: ""
        linearLayoutSponsoredLeft.addView(socialView)

        //CTAViewを作成

        val linearLayoutCTA = LinearLayout(context)
        linearLayoutCTA.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        linearLayoutCTA.gravity = Gravity.CENTER
        val ctaView = TextView(context)
        ctaView.layoutParams = LinearLayout.LayoutParams(Utilities.convertDpToPixel(context, 130), Utilities.convertDpToPixel(context, 25))
        ctaView.setTextColor(Color.rgb(11, 144, 255))
        ctaView.textSize = 12f
        ctaView.setBackgroundColor(Color.WHITE)
        ctaView.gravity = Gravity.CENTER
        val ctaViewStroke = GradientDrawable()
        ctaViewStroke.setColor(Color.WHITE)
        ctaViewStroke.cornerRadius = 10f
        ctaViewStroke.setStroke(3, Color.rgb(11, 144, 255))
        ctaView.background = ctaViewStroke
        Utilities.setOneLineAndEllipsisForTextView(ctaView)
        // The CTA style matches the ADG layout: a blue border and text on white, 130×25 dp, one
        // line.
        ctaView.text = nativeAd.adCallToAction
        linearLayoutCTA.addView(ctaView)
        linearLayoutSponsoredRight.addView(linearLayoutCTA)
        return linearLayoutParent
    }
}
