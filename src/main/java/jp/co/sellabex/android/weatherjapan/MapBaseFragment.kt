/*
 * Runs a two-page pager, with the map child at position 0 and the list child at 1, and keeps one
 * shared forecast table keyed by area code. On start it shows the cached JSON at once, then
 * downloads new data if enough time has passed since the last successful download. A successful
 * download is saved through JsonCache and parsed again by reloadData, which gives the same table
 * to both children. The search view drives whichever child is visible, and only the map page
 * offers history suggestions. searchView, searchItem and searchHistoryAdapter are set in
 * onCreateOptionsMenu, so the page callback and search methods need the menu to exist first.
 */
package jp.co.sellabex.android.weatherjapan

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.wada811.viewbindingktx.viewBinding
import java.text.DateFormat
import java.util.Date
import jp.co.sellabex.android.weatherjapan.databinding.FragmentMapbaseBinding
import jp.co.sellabex.android.weatherjapan.misc.DateUtil
import jp.co.sellabex.android.weatherjapan.misc.ForecastOverview
import jp.co.sellabex.android.weatherjapan.misc.JsonCache
import jp.co.sellabex.android.weatherjapan.misc.hideProgress
import jp.co.sellabex.android.weatherjapan.misc.isInitialized
import jp.co.sellabex.android.weatherjapan.misc.showError
import jp.co.sellabex.android.weatherjapan.misc.showProgress
import jp.co.sellabex.soraventi.Config
import jp.co.sellabex.soraventi.StringTask
import jp.co.sellabex.soraventi.Time

class MapBaseFragment : Fragment(R.layout.fragment_mapbase), OnCityClickListener,
  SearchView.OnQueryTextListener, SearchView.OnCloseListener, SearchView.OnSuggestionListener,
  View.OnFocusChangeListener {
  private val binding by viewBinding(FragmentMapbaseBinding::bind)

  /**
   * These instances are created once with this fragment, and the pager adapter returns them
   * directly, so forecasts and listeners set on them reach the pages that are shown.
   */
  val mapFragment = MapFragment()
  val listFragment = ListFragment()
  val dateFormat: DateFormat = DateUtil.dateTimeFormat()

  // Minimum interval between automatic refreshes (15 minutes)
  private val hideRefreshPeriod = 15 * Time.millisecondsInMinute
  val jsonFilename = "all_japan.json"
  private val lastRefreshDateKey = "mapUpdateDate"

  /**
   * reloadData clears and refills this same map instead of replacing it, so both children keep
   * referring to one shared object.
   */
  var forecasts = HashMap<String, ForecastOverview>()
  /**
   * Holds the running download so cancel can stop it, and is null when nothing is in flight.
   */
  var currentTask: StringTask? = null
  /**
   * Stays null until the options menu is created, and the page callback takes a non-null value to
   * mean searchView and searchHistoryAdapter are initialized.
   */
  var refreshMenuItem: MenuItem? = null
  lateinit var searchView: SearchView
  lateinit var searchItem: MenuItem
  lateinit var searchHistoryAdapter: SearchHistoryAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this call, onCreateOptionsMenu is never invoked and no search or refresh items
    // exist.
    setHasOptionsMenu(true)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val adapter = object : FragmentStateAdapter(this) {
      override fun getItemCount(): Int {
        return 2
      }

      override fun createFragment(position: Int): Fragment {
        return if (position == 0) mapFragment else listFragment
      }
    }

    binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageScrollStateChanged(state: Int) {}
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

      override fun onPageSelected(position: Int) {
        // Before the menu exists, touching the lateinit searchView would throw, so page changes
        // are ignored until then.
        refreshMenuItem ?: return
        if (position == 0) {
          mapFragment.reloadIfNeeded()
          // Only the map page offers history suggestions, and the list page removes the adapter so
          // none appear there.
          searchView.suggestionsAdapter = searchHistoryAdapter
        } else {
          listFragment.reloadIfNeeded()
          searchView.suggestionsAdapter = null
        }
      }
    })
    binding.pager.adapter = adapter

    TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
      val labels = arrayListOf(resources.getString(R.string.tab_map), resources.getString(R.string.tab_list))
      tab.text = labels[position]
    }.attach()

    mapFragment.onCityClickListener = this
    listFragment.onCityClickListener = this

    // Tablets hide the update label with INVISIBLE, which keeps its space in the layout, and show
    // the JMA button instead.
    if (resources.getBoolean(R.bool.is_tablet)) {
      binding.updateDateLabel.visibility = View.INVISIBLE
      binding.jmaBtn.visibility = View.VISIBLE
    } else {
      binding.jmaBtn.visibility = View.GONE
    }
    binding.jmaBtn.setOnClickListener {
      val uri = Uri.parse("https://www.jma.go.jp/jma/kokusai/multi.html")
      startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
  }

  override fun onStart() {
    super.onStart()
    // Cached data is drawn first so the screen has content while refreshIfNeeded may start a
    // download.
    reloadData()
    refreshIfNeeded()
  }

  override fun onPause() {
    super.onPause()
    // Stops any in-flight download and clears the progress indicator whenever the fragment leaves
    // the foreground.
    cancel()
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)

    inflater.inflate(R.menu.map, menu)
    val searchManager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
    searchItem = menu.findItem(R.id.map_search)
    searchView = searchItem.actionView as SearchView
    searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))
    searchView.setOnQueryTextListener(this)
    searchView.setOnSuggestionListener(this)
    searchView.setOnQueryTextFocusChangeListener(this)
    searchView.setOnCloseListener(this)
    searchView.setup()
    val columns = arrayOf("_id", "text")
    // The adapter starts with an empty cursor, and loadSearchHistory swaps in real rows later
    // through changeCursor.
    val searchHistoryCursor = MatrixCursor(columns)
    searchHistoryAdapter = SearchHistoryAdapter(requireActivity().applicationContext, searchHistoryCursor, false)
    searchView.suggestionsAdapter = searchHistoryAdapter

    refreshMenuItem = menu.findItem(R.id.map_refresh)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // A null point code is passed through unchanged to the host activity's showDetail.
      R.id.map_detail -> showDetail(null)
      R.id.map_pref -> showPreference()
      R.id.map_refresh -> refresh()
      R.id.map_search -> {
        searchItem.expandActionView()
        loadSearchHistory()
      }
      else -> return false
    }
    return true
  }

  fun refresh() {
    showProgress(refreshMenuItem)
    val task = StringTask("${Config.apiVersion}/$jsonFilename")
    currentTask = task
    // Progress and currentTask are cleared for every outcome before the result is checked, so the
    // next refresh or cancel starts from a clean state.
    task.getAsync { result ->
      hideProgress(refreshMenuItem)
      currentTask = null

      val json = result.result
      if (json != null) {
        // requireActivity throws when the fragment is detached, so the timestamp is skipped then,
        // while the JSON is still cached.
        if (activity != null) {
          PreferenceManager.getDefaultSharedPreferences(requireActivity().applicationContext).edit()
            .putLong(lastRefreshDateKey, Date().time).apply()
        }
        JsonCache.save(json, jsonFilename)
        reloadData()
      } else if (result.error == null) {
        showError(R.string.no_data_error)
      } else {
        showError(result.error?.localizedMessage ?: resources.getString(R.string.error))
      }
    }
  }

  fun cancel() {
    currentTask?.cancel()
    currentTask = null
    hideProgress(refreshMenuItem)
  }

  fun refreshIfNeeded() {
    if (!isInitialized()) return

    val preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity().applicationContext)
    // A missing key defaults to 0, which makes diff the full current epoch time, so the first
    // launch always downloads.
    val diff = Date().time - preferences.getLong(lastRefreshDateKey, 0L)
    // hideRefreshPeriod is 15 minutes (900000 ms), so a refresh 10 minutes after the last one is
    // skipped.
    if (diff < hideRefreshPeriod) return
    refresh()
  }

  fun reloadData() {
    // Returns silently, leaving the current display as it is, when nothing is cached or the JSON
    // parses to null.
    val json = JsonCache.load(jsonFilename) ?: return
    val type = Types.newParameterizedType(List::class.java, ForecastOverview::class.java)
    val jsonAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<ForecastOverview>>(type)
    val data = jsonAdapter.fromJson(json) ?: return
    forecasts.clear()
    data.forEach {
      forecasts[it.area.code] = it
    }
    // The publish date shown is taken from the first entry of the parsed list.
    binding.forecastDateLabel.text = "${resources.getString(R.string.pubdate)}: ${dateFormat.format(Date(data.first().date * Time.milliseconds))}"
    val time = PreferenceManager.getDefaultSharedPreferences(requireActivity().applicationContext).getLong(lastRefreshDateKey, 0L)
    // 0 means no download has succeeded yet, and the update label keeps its previous text in that
    // case.
    if (time > 0L) {
      binding.updateDateLabel.text = "${resources.getString(R.string.update)}: ${dateFormat.format(Date(time))}"
    }

    mapFragment.forecasts = forecasts
    listFragment.forecasts = forecasts
    // Only the visible child is redrawn, and the other catches up through reloadIfNeeded when its
    // page is selected.
    if (binding.pager.currentItem == 0) {
      mapFragment.reloadData()
    } else {
      listFragment.reloadData()
    }
  }

  /**
   * Hosts other than these two activities are ignored, so the call does nothing there.
   */
  fun showDetail(pointCode: String?) {
    val activity = activity
    if (activity is MainActivity) {
      activity.showDetail(pointCode)
    } else if (activity is MapActivity) {
      activity.showDetail(pointCode)
    }
  }

  fun showPreference() {
    val activity = activity
    if (activity is MainActivity) {
      activity.showPref()
    } else if (activity is MapActivity) {
      activity.showPref()
    }
  }

  override fun onCityClick(pointCode: String) {
    showDetail(pointCode)
  }

  /**
   * Searches the visible page, and clearing focus takes the cursor out of the search field.
   */
  override fun onQueryTextSubmit(query: String?): Boolean {
    if (binding.pager.currentItem == 0) {
      mapFragment.search(query ?: "")
    } else {
      listFragment.search(query ?: "")
    }
    searchView.clearFocus()
    return true
  }

  /**
   * Live filtering happens only on the list page, and returning false on the map page lets
   * SearchView do its default work, such as showing suggestions.
   */
  override fun onQueryTextChange(query: String?): Boolean {
    if (binding.pager.currentItem == 0) {
      return false
    }

    listFragment.search(query ?: "")
    return true
  }

  override fun onFocusChange(view: View?, hasFocus: Boolean) {
    if (hasFocus && view is SearchView) {
      loadSearchHistory()
    }
  }

  fun loadSearchHistory() {
    // History is built only for the map page while the field has focus, which matches the only
    // places suggestions are attached.
    if (binding.pager.currentItem != 0) return
    if (!searchView.hasFocus()) return

    val columns = arrayOf("_id", "text")
    val cursor = MatrixCursor(columns)
    var count = 0
    // Each history entry becomes a row with a sequential _id starting at 0 and its text in the
    // second column.
    SearchHistoryManager.loadHistory(activity?.applicationContext).forEach {
      cursor.addRow(arrayOf(count, it))
      count += 1
    }
    searchHistoryAdapter.changeCursor(cursor)
  }

  override fun onSuggestionSelect(index: Int): Boolean {
    val adapter = searchView.suggestionsAdapter
    // Column index 1 is the "text" column of the cursor built in loadSearchHistory.
    val query = adapter.cursor.apply { moveToPosition(index) }.getString(1)
    hideKeyboard()
    // Suggestions exist only on the map page, so the query always goes to the map child.
    mapFragment.search(query!!)
    return true
  }

  override fun onSuggestionClick(index: Int): Boolean {
    val adapter = searchView.suggestionsAdapter
    val query = adapter.cursor.apply { moveToPosition(index) }.getString(1)
    hideKeyboard()
    mapFragment.search(query!!)
    return true
  }

  fun hideKeyboard() {
    val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Returns without action when the fragment has no view.
    inputMethodManager.hideSoftInputFromWindow(view?.windowToken ?: return, InputMethodManager.HIDE_NOT_ALWAYS)
  }

  override fun onClose(): Boolean {
    if (binding.pager.currentItem == 0) {
      mapFragment.cancelSearch()
    } else {
      listFragment.cancelSearch()
    }
    // Returning false keeps SearchView's default close behavior of clearing and dismissing the
    // field.
    return false
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Re-reads the cache so the labels and the visible page are drawn again under the new
    // configuration.
    reloadData()
  }
}
