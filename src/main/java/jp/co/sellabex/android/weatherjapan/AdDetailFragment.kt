/*
 * Chooses the ad setup this detail screen uses for each network: AdMob, ADG and fluct. On tablets
 * each setup builds a medium-rectangle unit from the AdConstant rectangle IDs. On other devices it
 * defers to the AdFragment defaults. onViewCreated gives the base class its container through
 * adBase, and prefix reports "rectangle" only for an attached fragment on a tablet.
 */
package jp.co.sellabex.android.weatherjapan

import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdSize
import com.socdm.d.adgeneration.ADG
import com.wada811.viewbindingktx.viewBinding
import jp.co.sellabex.android.weatherjapan.databinding.FragmentDetailAdBinding
import jp.co.sellabex.android.weatherjapan.misc.AdConstant
import jp.co.sellabex.android.weatherjapan.misc.AdFragment
import jp.co.sellabex.android.weatherjapan.misc.isTablet
import jp.fluct.fluctsdk.FluctAdSize
import jp.fluct.fluctsdk.FluctAdView

class AdDetailFragment: AdFragment(R.layout.fragment_detail_ad) {
    private val binding: FragmentDetailAdBinding by viewBinding()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned after super.onViewCreated, from the binding, which is only usable once the view
        // exists.
        adBase = binding.adBase
    }


    override fun prefix(): String {
        // Fragment.resources throws while detached, so a detached fragment falls back to the base
        // prefix instead of checking the tablet flag.
        if (activity == null) return super.prefix()
        return if (resources.isTablet()) "rectangle" else super.prefix()
    }

    override fun setupAdmob() {
        if (resources.isTablet()) {
            admobView.adUnitId = AdConstant.Adx.rectangle
            // MEDIUM_RECTANGLE is the standard 300x250 banner size.
            admobView.setAdSize(AdSize.MEDIUM_RECTANGLE)
        } else {
            super.setupAdmob()
        }
    }

    override fun setupADG() {
        if (resources.isTablet()) {
            adgView.setLocationId(AdConstant.Adg.rectangle)
            adgView.setAdFrameSize(ADG.AdFrameSize.RECT)
            adgView.setReloadWithVisibilityChanged(false)
            adgView.setUsePartsResponse(true)
        } else {
            super.setupADG()
        }
    }

    override fun setupFluct() {
        if (resources.isTablet()) {
            // The view is built with the application context, and its listener wraps this fragment
            // so callbacks reach AdFragment.
            fluctView = FluctAdView(requireActivity().applicationContext, AdConstant.Fluct.rectangle.group, AdConstant.Fluct.rectangle.unit, FluctAdSize.MEDIUM_RECTANGLE, null, AdFragment.FluctAdListener(this))
        } else {
            super.setupFluct()
        }
    }
}
