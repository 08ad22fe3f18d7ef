/*
 * Inflates fragment_map_ad and, once the view exists, assigns its adBase view to the adBase
 * property of AdFragment, after super.onViewCreated has run.
 */
package jp.co.sellabex.android.weatherjapan.map

import android.os.Bundle
import android.view.View
import com.wada811.viewbindingktx.viewBinding
import jp.co.sellabex.android.weatherjapan.R
import jp.co.sellabex.android.weatherjapan.databinding.FragmentMapAdBinding
import jp.co.sellabex.android.weatherjapan.misc.AdFragment

class AdMapFragment : AdFragment(R.layout.fragment_map_ad) {
    private val binding by viewBinding(FragmentMapAdBinding::bind)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adBase = binding.adBase
    }
}
