/*
 * Shows the city list from AreaList in a list view, filtered and ordered by a search keyword.
 * onViewCreated builds the adapter and calls reloadData, which rebuilds the city order each time
 * it runs. search and cancelSearch only set keyword and call reloadData again. The adapter gets
 * the base class's forecasts, the search flag and the sorted cities, then redraws, and tapping a
 * data row passes that city's code to onCityClickListener.
 */
package jp.co.sellabex.android.weatherjapan

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.wada811.viewbindingktx.viewBinding
import jp.co.sellabex.android.weatherjapan.databinding.FragmentListBinding
import jp.co.sellabex.android.weatherjapan.map.CityListAdapter
import jp.co.sellabex.android.weatherjapan.misc.AreaList
import jp.co.sellabex.android.weatherjapan.misc.BaseFragment
import jp.co.sellabex.android.weatherjapan.misc.City

class ListFragment : BaseFragment(R.layout.fragment_list), AdapterView.OnItemClickListener {

    private val binding by viewBinding (FragmentListBinding::bind)

    private var listAdapter: CityListAdapter? = null
    /**
     * An empty keyword means no search, so reloadData shows every city in name order.
     */
    var keyword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity ?: return
        listAdapter = CityListAdapter(activity)
        binding.cityListView.isFastScrollEnabled = true
        binding.cityListView.isFastScrollAlwaysVisible = true
        binding.cityListView.setAdapter(listAdapter)
        binding.cityListView.setOnItemClickListener(this)

        reloadData()
    }

    override fun reloadData() {
        super.reloadData()
        // The adapter exists only after onViewCreated, so a search made earlier just keeps its
        // keyword, and the reloadData call there applies it.
        if (listAdapter == null) return

        listAdapter!!.forecasts = forecasts

        val lang = resources.getString(R.string.lang)
        // For these languages both comparators sort by cityName; for all other languages they sort
        // by englishCityName.
        val isAlphabet: Boolean = (lang == "en" || lang == "ru")
        val isSearching = (0 < keyword.length)

        var areaList: List<City> = AreaList.cityList
        if (isSearching) {
            // Matching ignores case and checks searchKeywords, so a city can stay in the list even
            // when neither of its names holds the keyword.
            areaList = areaList.filter { it.searchKeywords.contains(keyword, true) }
        }

        if (isSearching) {
            // Cities whose names contain the keyword come first
            areaList = areaList.sortedWith { city1, city2 ->
                var name1 = if (isAlphabet) city1.cityName else city1.englishCityName
                var name2 = if (isAlphabet) city2.cityName else city2.englishCityName

                var result = name1.compareTo(name2)

                val matches1 = name1.contains(keyword, true) || city1.cityName.contains(keyword, true)
                val matches2 = name2.contains(keyword, true) || city2.cityName.contains(keyword, true)
                // When exactly one of the two cities has the keyword in a name, that city sorts
                // first; when both or neither do, the name order stands. For example, with keyword
                // "ab", a city named "Xab" comes before "Aaa" if "Aaa" was kept only through
                // searchKeywords.
                if (!(matches1 && matches2)) {
                    if (matches1) result = -1
                    if (matches2) result = +1
                }

                result
            }
        } else {
            areaList = areaList.sortedWith { city1, city2 ->
                val name1 = if (isAlphabet) city1.cityName else city1.englishCityName
                val name2 = if (isAlphabet) city2.cityName else city2.englishCityName
                name1.compareTo(name2)
            }
        }

        // Fast scroll is off during a search because the list is then not in plain name order.
        binding.cityListView.isFastScrollEnabled = !isSearching
        binding.cityListView.isFastScrollAlwaysVisible = binding.cityListView.isFastScrollEnabled

        listAdapter!!.bySearch = isSearching
        listAdapter!!.cities = areaList
        listAdapter!!.notifyDataSetChanged()
    }

    override fun search(keyword: String) {
        this.keyword = keyword
        reloadData()
    }

    override fun cancelSearch() {
        this.keyword = ""
        reloadData()
    }

    override fun onItemClick(listView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = listAdapter?.getItem(position) ?: return
        if (item is CityListAdapter.DataItem) {
            onCityClickListener?.onCityClick(item.city.code)
        }
    }
}
