/*
 * Shows one pager page of focus cities in a vertical staggered grid. The pager sets cities,
 * holding code and listener before the view exists; onViewCreated copies them into a new
 * FocusCityAdapter, so later field changes do not reach it.
 */
package jp.co.sellabex.android.weatherjapan

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.wada811.viewbindingktx.viewBinding
import jp.co.sellabex.android.weatherjapan.databinding.FragmentFocuspageBinding

class FocusPageFragment: Fragment(R.layout.fragment_focuspage) {

    private val binding by viewBinding(FragmentFocuspageBinding::bind)

    var cities: ArrayList<FocusCity>? = null
    lateinit var focusAdapter: FocusCityAdapter
    var onCityClickListener: OnCityClickListener? = null
    var holdingPointCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an activity nothing is set up and focusAdapter stays uninitialized.
        activity?.applicationContext?.let {
            focusAdapter = FocusCityAdapter(it)
            focusAdapter.holdingPointCode = holdingPointCode
            focusAdapter.cities = cities
            focusAdapter.onCityClickListener = onCityClickListener
            // One column per city on the page; 2 when no cities were set.
            binding.focusRecyclerView.layoutManager = StaggeredGridLayoutManager(cities?.size ?: 2, StaggeredGridLayoutManager.VERTICAL)
            binding.focusRecyclerView.addItemDecoration(FocusCityDecoration())
            binding.focusRecyclerView.adapter = focusAdapter
        }
    }

}
