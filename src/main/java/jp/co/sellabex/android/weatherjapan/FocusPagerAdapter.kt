/*
 * Splits the focus city list into ViewPager2 pages of numPerPage cities, creating a
 * FocusPageFragment per page with its slice, holding code and listener; slices start at baseIndex
 * and wrap around the list.
 */
package jp.co.sellabex.android.weatherjapan

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FocusPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    var numPages = 0
    var cities: ArrayList<FocusCity>? = null
        set(value) {
            field = value
            // Integer division drops leftovers: 5 cities at 2 per page give 2 pages.
            numPages = value?.let { it.count() / numPerPage } ?: 0
        }
    /**
     * Index in cities where page 0 starts; getCities wraps any value.
     */
    var baseIndex = 0
    var onCityClickListener: OnCityClickListener? = null
    var holdingPointCode: String? = null

    var numPerPage = 2
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun createFragment(position: Int): Fragment {
        val fragment = FocusPageFragment()
        fragment.cities = getCities(position)
        fragment.holdingPointCode = holdingPointCode
        fragment.onCityClickListener = onCityClickListener
        return fragment
    }

    override fun getItemCount(): Int {
        return numPages
    }

    // Ids follow each page's cities and holding code, so notifyDataSetChanged replaces the pages that changed.
    override fun getItemId(position: Int) = (getCities(position).map { it.city.code } + holdingPointCode).hashCode().toLong()

    /**
     * FragmentStateAdapter keeps a saved fragment only while its id matches a current page.
     */
    override fun containsItem(itemId: Long) = (0 until numPages).any { getItemId(it) == itemId }

    // Cities shown on the given page, wrapping around the list in both directions
    private fun getCities(index: Int): ArrayList<FocusCity> {
        val filteredList = arrayListOf<FocusCity>()
        cities?.let { cities ->
            (0 until numPerPage).forEach {
                val i = baseIndex + numPerPage * index + it
                // Adding size before the second modulo handles negatives: with 5 cities, i = -1
                // gives 4 and i = 6 gives 1.
                val effectiveIndex = ((i % cities.size) + cities.size) % cities.size
                filteredList.add(cities[effectiveIndex])
            }
        }
        return filteredList
    }

    fun getFocusCities(position: Int): ArrayList<FocusCity> {
        return getCities(position)
    }

    fun resetHolding() {
        // Clearing the code changes every page id, so pages are recreated.
        holdingPointCode = null
        notifyDataSetChanged()
    }

}
