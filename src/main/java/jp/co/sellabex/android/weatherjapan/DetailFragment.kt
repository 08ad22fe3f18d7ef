/*
 * Shows the forecast for the stored point. It reads the point code from shared preferences,
 * fetches it with SoraTask, and fills an hourly list with a scrolling date header and a weekly
 * list. refresh starts a fetch and, on success, stores the reply in soraData and city. reloadData
 * redraws both lists from those fields and from segment, so it can run before any data arrives and
 * again on each segment tap. onStart fetches and onPause cancels the running task; setPointCode
 * and showCurrentLocation both end in refresh. The options menu also forwards its actions to
 * MainActivity.
 */
package jp.co.sellabex.android.weatherjapan

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.wada811.viewbindingktx.viewBinding
import java.io.IOException
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import jp.co.sellabex.android.weatherjapan.databinding.FragmentDetailBinding
import jp.co.sellabex.android.weatherjapan.misc.AreaList
import jp.co.sellabex.android.weatherjapan.misc.City
import jp.co.sellabex.android.weatherjapan.misc.DateUtil
import jp.co.sellabex.android.weatherjapan.misc.JapanRegion
import jp.co.sellabex.android.weatherjapan.misc.ZipcodeList
import jp.co.sellabex.android.weatherjapan.misc.hideProgress
import jp.co.sellabex.android.weatherjapan.misc.showError
import jp.co.sellabex.android.weatherjapan.misc.showProgress
import jp.co.sellabex.soraventi.SoraTask
import jp.co.sellabex.soraventi.model.SoraData

class DetailFragment : Fragment(R.layout.fragment_detail) {
    private val binding by viewBinding(FragmentDetailBinding::bind)

    /**
     * Created through DateUtil.createDateFormat, so the published and update times are both shown
     * in Japan time.
     */
    val dateFormat: DateFormat = DateUtil.dateTimeFormat()
    private val headerDateFormat: DateFormat = DateUtil.createDateFormat("M/d (EEE)")
    /**
     * refresh reads this key through pointCode and setPointCode writes it; DetailTest writes the
     * same key before launching.
     */
    private val pointCodeKey = "pointCode"

    var soraData: SoraData? = null
    var city: City? = null
    /**
     * Holds the fetch in flight, or null when there is none. refresh cancels it before starting
     * another, so a reply for an earlier point is never applied.
     */
    var currentTask: SoraTask? = null
    /**
     * Null until onCreateOptionsMenu runs.
     */
    var refreshMenuItem: MenuItem? = null
    /** 0: hourly, 1: every three hours, 2: the week list alone */
    var segment = 0
    /**
     * Both adapters are created in onViewCreated, so reloadData must not run before that.
     */
    lateinit var hourAdapter: HourForecastAdapter
    lateinit var weekAdapter: WeekForecastAdapter

    /**
     * Registered as a field initializer, as registerForActivityResult needs to be called before
     * the fragment is created. The callback goes on when any one permission was granted, matching
     * the check in showCurrentLocation.
     */
    private val locationPermissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.values.any { it }) {
            showCurrentLocation()
        } else {
            showError(R.string.location_permission_error)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hourAdapter = HourForecastAdapter(requireContext())
        binding.hourRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.hourRecyclerView.adapter = hourAdapter
        // The date header follows the hourly list's scroll position.
        binding.hourRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Uses the list's total offset rather than adding dx, so the header cannot drift
                // from the columns that reloadData sized its labels to.
                binding.dateHeaderScroll.scrollTo(recyclerView.computeHorizontalScrollOffset(), 0)
            }
        })

        weekAdapter = WeekForecastAdapter(requireContext())
        binding.weekRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.weekRecyclerView.adapter = weekAdapter

        val buttons = listOf(binding.segmentBtn1, binding.segmentBtn2, binding.segmentBtn3)
        // The button's index becomes segment: the first button gives 0, the third gives 2.
        buttons.forEachIndexed { index, button ->
            button.setOnClickListener {
                segment = index
                reloadData()
            }
        }

        binding.jmaBtn.setOnClickListener {
            val uri = Uri.parse("https://www.jma.go.jp/jma/kokusai/multi.html")
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        // While soraData is still null, this only places the cursor and sets visibility. If data
        // is kept from an earlier view, it also refills the lists.
        reloadData()
    }

    override fun onStart() {
        super.onStart()
        // Fetches each time the fragment starts; onPause cancels the fetch again.
        refresh()
    }

    override fun onPause() {
        super.onPause()
        cancel()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.detail, menu)
        // A layout with an embedded map shows the map beside the detail already.
        menu.findItem(R.id.detail_map).isVisible = (activity as? MainActivity)?.mapFragment == null
        // Kept so that refresh and cancel can show and hide progress on this item.
        refreshMenuItem = menu.findItem(R.id.detail_refresh)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activity = activity as? MainActivity
        when (item.itemId) {
            // city is null until the first successful reply, so showMap then gets a null position.
            R.id.detail_map -> activity?.showMap(city?.latLng)
            R.id.detail_location -> {
                showCurrentLocation()
                // The detail and the map are both asked to move to the current location.
                activity?.showMapCurrentLocation()
            }
            R.id.detail_refresh -> {
                refresh()
                // Refreshes the detail and the activity together.
                activity?.refresh()
            }
            R.id.detail_pref -> activity?.showPref()
            else -> return false
        }
        return true
    }

    /**
     * The stored point, or the first city of AreaList when none is stored.
     */
    fun pointCode(): String? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext().applicationContext)
        // A stored code is returned even if no city has it. The result is null only when nothing
        // is stored and cityList is empty; refresh then does nothing.
        return preferences.getString(pointCodeKey, null) ?: AreaList.cityList.firstOrNull()?.code
    }

    /**
     * Null keeps the current point.
     */
    fun setPointCode(pointCode: String?) {
        pointCode ?: return
        PreferenceManager.getDefaultSharedPreferences(requireContext().applicationContext).edit()
            .putString(pointCodeKey, pointCode).apply()
        // apply updates the in-memory preferences at once, so the pointCode() call inside refresh
        // already reads the new code.
        refresh()
    }

    fun refresh() {
        // With no point code, it returns before cancel, so a running task keeps going.
        val pointCode = pointCode() ?: return
        // HttpTask.finish skips the callback of a cancelled call, so the reply of the previous
        // fetch cannot overwrite this one.
        cancel()
        showProgress(refreshMenuItem)
        val task = SoraTask(pointCode)
        currentTask = task
        // There are three outcomes. Data updates the fields and redraws. Neither data nor error
        // shows no_data_error. An error shows its message; for example, a 404 reply shows text
        // containing "404", as DetailTest.anotherPoint checks. On both failure paths soraData and
        // city keep their old values.
        task.getAsync { result ->
            hideProgress(refreshMenuItem)
            currentTask = null

            val data = result.result
            if (data != null) {
                soraData = data
                // Uses the code captured when this fetch began, so city always describes the data
                // just received.
                city = AreaList.cityForPointCode(pointCode)
                activity?.title = city?.name
                binding.forecastDateLabel.text = "${resources.getString(R.string.pubdate)}: ${dateFormat.format(data.pubDate)}"
                // The update time is when the reply arrived, not a value from the server.
                binding.updateDateLabel.text = "${resources.getString(R.string.update)}: ${dateFormat.format(Date())}"
                reloadData()
            } else if (result.error == null) {
                showError(R.string.no_data_error)
            } else {
                showError(result.error?.localizedMessage ?: resources.getString(R.string.error))
            }
        }
    }

    fun cancel() {
        // Cancelling the call means its callback is never run, so progress is hidden here instead.
        currentTask?.cancel()
        currentTask = null
        hideProgress(refreshMenuItem)
    }

    fun reloadData() {
        val buttons = listOf(binding.segmentBtn1, binding.segmentBtn2, binding.segmentBtn3)
        // doOnLayout runs at once if the button is already laid out, and otherwise waits, so it.x
        // is a laid-out position.
        buttons[segment].doOnLayout { binding.segmentCursor.x = it.x }
        // Only segment 2 hides the hourly list, its header and icon; the week list stays visible
        // in every segment.
        val hourVisibility = if (segment == 2) View.GONE else View.VISIBLE
        binding.hourRecyclerView.visibility = hourVisibility
        binding.dateHeaderScroll.visibility = hourVisibility
        binding.hourlyDateIcon.visibility = hourVisibility

        // Cursor and visibility are set before this return, so segment taps work before any data
        // has arrived.
        val data = soraData ?: return
        hourAdapter.latLng = city?.latLng
        // Segment 1 passes 3, and DetailTest then expects every hour label to be a multiple of 3;
        // segments 0 and 2 pass 1.
        hourAdapter.hourItems = data.hourItems(if (segment == 1) 3 else 1)
        hourAdapter.notifyDataSetChanged()
        // Copies the forecasts into a new ArrayList for the adapter.
        weekAdapter.forecasts = ArrayList(data.by24.forecasts)
        weekAdapter.notifyDataSetChanged()

        // Each date label spans its section's columns.
        val columnWidth = resources.getDimensionPixelSize(R.dimen.hour_item_width)
        // Only the first three date sections get labels; a label with no section is hidden by
        // getOrNull returning null.
        val labels = listOf(binding.dateHeaderLabel1, binding.dateHeaderLabel2, binding.dateHeaderLabel3)
        var left = 0
        labels.forEachIndexed { index, label ->
            val section = hourAdapter.dateSections.getOrNull(index)
            label.visibility = if (section == null) View.GONE else View.VISIBLE
            section ?: return@forEachIndexed
            label.text = headerDateFormat.format(section.date)
            // Example: with a 60 px column and sections of 5, 24 and 10 items, the labels are 300
            // px wide at 0, 1440 px at 300, and 600 px at 1740.
            label.layoutParams = FrameLayout.LayoutParams(section.count * columnWidth, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                leftMargin = left
            }
            left += section.count * columnWidth
        }
        // New data always starts at the first column.
        binding.hourRecyclerView.scrollToPosition(0)
    }

    /**
     * Covers the synchronous Geocoder.getFromLocation overload, which is deprecated on newer API
     * levels.
     */
    @Suppress("DEPRECATION")
    fun showCurrentLocation() {
        // Returns without any message when the fragment is not attached.
        val context = activity ?: return
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The result arrives in locationPermissionRequest, which calls this method again once
            // a permission is granted.
            locationPermissionRequest.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            return
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Takes the newest last-known location from every enabled provider, by its time; null when
        // no provider has one.
        val location = locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        if (location == null) {
            showError(R.string.not_found)
            return
        }
        if (!JapanRegion.isInJapan(LatLng(location.latitude, location.longitude))) {
            showError(R.string.not_japan_error)
            return
        }
        val addresses = try {
            // A blocking call on the calling thread, which is the main thread when it comes from
            // the menu.
            Geocoder(context, Locale.JAPAN).getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
            showError(e.localizedMessage ?: resources.getString(R.string.error))
            return
        }
        // Any missing step (no address, no postal code, or a code unknown to ZipcodeList) ends in
        // not_found.
        val pointCode = addresses?.firstOrNull()?.postalCode?.let { ZipcodeList.pointCode(it) }
        if (pointCode == null) {
            showError(R.string.not_found)
            return
        }
        setPointCode(pointCode)
    }
}
