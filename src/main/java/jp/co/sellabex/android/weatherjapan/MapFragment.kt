/*
 * Shows the day's weather icon for cities as markers on a Google map, hides markers that would
 * overlap, and fills a pager of focus cards with the visible cities. reloadData reads screen
 * positions on the main thread and hands them to the handlerThread. That thread picks the markers
 * and composes their icons, then posts the marker changes and the pager update back to the main
 * thread. iconCache is shared by both threads. The map arrives in onMapReady, and the first layout
 * pass after it places the camera and installs the camera-idle listener that calls reloadData each
 * time the map stops moving.
 */
package jp.co.sellabex.android.weatherjapan

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.wada811.viewbindingktx.viewBinding
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import jp.co.sellabex.android.weatherjapan.databinding.FragmentMapBinding
import jp.co.sellabex.android.weatherjapan.misc.AreaList
import jp.co.sellabex.android.weatherjapan.misc.BaseFragment
import jp.co.sellabex.android.weatherjapan.misc.City
import jp.co.sellabex.android.weatherjapan.misc.ForecastOverview
import jp.co.sellabex.android.weatherjapan.misc.IconSize
import jp.co.sellabex.android.weatherjapan.misc.JapanRegion
import jp.co.sellabex.android.weatherjapan.misc.WeatherIcon
import jp.co.sellabex.android.weatherjapan.misc.cityName
import jp.co.sellabex.android.weatherjapan.misc.distanceTo
import jp.co.sellabex.android.weatherjapan.misc.focusColorTable
import jp.co.sellabex.android.weatherjapan.misc.isInitialized
import jp.co.sellabex.android.weatherjapan.misc.isTablet
import jp.co.sellabex.android.weatherjapan.misc.prefName
import jp.co.sellabex.android.weatherjapan.misc.showError
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Receives the ready map, marker clicks, the my-location button, one global layout pass, and
 * touch, lift and long-press events from the map layer.
 */
class MapFragment : BaseFragment(R.layout.fragment_map), OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationButtonClickListener, ViewTreeObserver.OnGlobalLayoutListener, OnMapGestureListener {
    private val binding: FragmentMapBinding by viewBinding()

    /**
     * Null until onMapReady and again after onDestroyView; every method that needs the map returns
     * early while it is null.
     */
    var gmap: GoogleMap? = null

    // Filled from the marker thread and cleared on the main thread.
    val iconCache: ConcurrentHashMap<String, BitmapDescriptor> = ConcurrentHashMap()
    /**
     * Marker for each city code now drawn. It is read and written on the main thread, and the
     * worker only posts changes to it through mainHandler.
     */
    val overviewMarkers: HashMap<String, Marker> = HashMap()

    /**
     * At most one search marker exists; each new search and cancelSearch remove the previous one
     * first.
     */
    var searchResultMarker: Marker? = null

    /**
     * Worker thread for marker selection, icon composition and geocoding, so that none of them
     * runs on the main thread.
     */
    val handlerThread = HandlerThread("map")
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Zoom used when mapCenter is assigned, and the upper limit for the zoom that
     * showCurrentLocation restores.
     */
    val defaultZoomLevel = 8.5f

    /**
     * Assigning a point moves the camera there at defaultZoomLevel, if the map is ready. Otherwise
     * the point is only stored, and onGlobalLayout uses it once the map is laid out. reloadData
     * also gives the city nearest this point first claim on space.
     */
    var mapCenter: LatLng? = null
        set(value) {
            field = value
            value?.let { latlng ->
                gmap?.let { gmap ->
                    gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, defaultZoomLevel), 1, null)
                }
            }
        }

    /**
     * Set in onViewCreated. reloadMapFocus, reloadNumPerPage and the gesture handlers must not run
     * before that.
     */
    lateinit var focusAdapter: FocusPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Started once per fragment, since its view may be created again; onDestroy quits it.
        handlerThread.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // MapView needs its host to forward the lifecycle calls below, from onCreate to
        // onLowMemory. The map itself is delivered later to onMapReady.
        binding.mapView.onCreate(savedInstanceState)
        binding.mapView.getMapAsync(this)

        binding.mapLayer.gestureListener = this

        focusAdapter = FocusPagerAdapter(this)
        binding.focusPager.adapter = focusAdapter
        // Each page change recolours the markers so that they match the cities shown on the new
        // page.
        binding.focusPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                reloadMapFocus(position)
            }
        })
        focusAdapter.onCityClickListener = onCityClickListener

        // Fits the whole Japan bounds on screen with no padding.
        binding.entireBtn.setOnClickListener {
            gmap?.animateCamera(CameraUpdateFactory.newLatLngBounds(JapanRegion.mapBounds, 0), 1, null)
        }
        // The selected state doubles as the transparency setting, and reloadData reads it when it
        // creates markers, so new markers match existing ones.
        binding.alphaBtn.setOnClickListener {
            binding.alphaBtn.isSelected = !binding.alphaBtn.isSelected
            binding.alphaBtn.background = resources.getDrawable(if (binding.alphaBtn.isSelected) R.drawable.map_button_alphaon else R.drawable.map_button_alphaoff, null)

            for (marker in overviewMarkers.values) {
                marker.alpha = if (binding.alphaBtn.isSelected) 0.5f else 1.0f
            }
        }
        // Wraps around: with 3 pages, pressing left on page 0 goes to page 2.
        binding.leftBtn.setOnClickListener {
            var newIndex = binding.focusPager.currentItem - 1
            if (newIndex < 0) {
                newIndex = focusAdapter.numPages - 1
            }
            binding.focusPager.setCurrentItem(newIndex, true)
        }
        // Wraps around: with 3 pages, pressing right on page 2 goes to page 0.
        binding.rightBtn.setOnClickListener {
            var newIndex = binding.focusPager.currentItem + 1
            if (newIndex >= focusAdapter.numPages) {
                newIndex = 0
            }
            binding.focusPager.setCurrentItem(newIndex, true)
        }
    }

    override fun onStart() {
        super.onStart()

        binding.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()

        binding.mapView.onResume()

        // On the first resume the map is not ready yet, so this returns at once; the camera-idle
        // listener triggers the first real load.
        reloadData()
    }

    override fun onPause() {
        super.onPause()

        binding.mapView.onPause()
    }

    override fun onStop() {
        super.onStop()

        binding.mapView.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding.mapView.onDestroy()
        // The markers belong to this view's map; a new view gets a new map and new markers.
        gmap = null
        overviewMarkers.clear()
        searchResultMarker = null
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the worker looper. Any messages still queued on it are dropped.
        handlerThread.quit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // A fragment kept without its view, e.g. behind another screen, has no map to save.
        if (view != null) binding.mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()

        binding.mapView.onLowMemory()

        // Descriptors are composed again on demand by createBitmapDescriptor.
        iconCache.clear()
    }

    override fun reloadData() {
        super.reloadData()

        // Needs both forecast data and a map; without either, markers and the pager stay as they
        // are.
        val forecasts = forecasts ?: return
        val gmap = this.gmap ?: return
        val latLngBounds = gmap.projection.visibleRegion.latLngBounds

        // Sorted largest population first, so bigger cities claim their space before smaller
        // neighbours in the collision pass. It is copied into an ArrayList because the worker
        // inserts at index 0.
        val allCities = ArrayList(AreaList.cityList.sortedByDescending { it.population })
        // prevCodes is a live view of the map's keys, so removeCodes takes a copy. Every code
        // still drawn is taken out of it, and the codes left over are removed from the map at the
        // end.
        val prevCodes = overviewMarkers.keys
        val removeCodes = prevCodes.toMutableSet()

        // 表示範囲内の都市のスクリーン座標を取る
        val points = HashMap<String, Point>()
        // The map projection is read here on the main thread, so the worker only receives plain
        // screen points for cities inside the visible bounds.
        for (city in allCities) {
            val code = city.code
            val latLng = city.latLng
            if (!latLngBounds.contains(latLng)) {
                continue
            }
            val point = gmap.projection.toScreenLocation(latLng)
            points[code] = point
        }

        Handler(handlerThread.looper).post {
            val visibleCities = ArrayList<City>()

            // The city nearest mapCenter is put in front so it always gets a marker. Its second
            // entry later collides with its own point (distance 0 is below delta) and is skipped.
            val mapCenter = this.mapCenter
            if (mapCenter != null) {
                val cityNearCenter = allCities.sortedWith { a, b -> (mapCenter.distanceTo(a.latLng) - mapCenter.distanceTo(b.latLng)).toInt() }.first()
                allCities.add(0, cityNearCenter)
            }

            val checkedPoints = ArrayList<Point>()
            for (city in allCities) {
                val code = city.code
                val forecast = forecasts[code] ?: continue
                val point = points[code] ?: continue
                val latlng = city.latLng

                // Minimum spacing is 30dp, tightened for higher-priority cities. At density 2 that
                // is 60px, and 36px for priority 1000 or more. A city is dropped only when it is
                // closer than delta on both axes to a city already placed.
                var delta = 30 * resources.displayMetrics.density.toDouble()
                when {
                    city.priority >= 1000 -> delta *= 0.6
                    city.priority >= 100 -> delta *= 0.7
                    city.priority >= 10 -> delta *= 0.8
                }
                var isCollision = false
                for (checkedPoint in checkedPoints) {
                    if (abs(point.x - checkedPoint.x) < delta && abs(point.y - checkedPoint.y) < delta) {
                        isCollision = true
                        break
                    }
                }
                if (isCollision) {
                    continue
                }

                // A city with no icon is skipped before it is added to checkedPoints, so it does
                // not block its neighbours.
                val descriptor = createBitmapDescriptor(forecast, null) ?: continue

                // UIに反映
                mainHandler.post {
                    var mark = overviewMarkers[code]
                    if (mark == null) {
                        val options = MarkerOptions()
                        options.position(latlng)
                        mark = gmap.addMarker(options)
                    }
                    if (mark != null) {
                        mark.setIcon(descriptor)
                        mark.setAnchor(0.5f, 0.5f)
                        mark.alpha = if (binding.alphaBtn.isSelected) 0.5f else 1.0f
                        mark.tag = city
                        overviewMarkers[code] = mark
                    }
                }

                if (removeCodes.contains(code)) {
                    removeCodes.remove(code)
                }

                visibleCities.add(city)
                checkedPoints.add(point)
            }

            // Posted after all the per-city posts on the same looper, so it runs after them: stale
            // markers go first, then the pager is rebuilt.
            mainHandler.post {
                if (removeCodes.size > 0) {
                    removeCodes.forEach { code ->
                        val mark = overviewMarkers[code]
                        mark?.remove()
                        overviewMarkers.remove(code)
                    }
                }

                // visibleCitiesをソートする
                val centerCity = centerCity(visibleCities) ?: return@post
                val centerForecast = forecasts[centerCity.code] ?: return@post
                val sortedCities = visibleCities.sortedWith { a, b -> (centerCity.latLng.distanceTo(a.latLng) - centerCity.latLng.distanceTo(b.latLng)).toInt() }

                // 真ん中の都市を最初に
                val result = ArrayList<FocusCity>()
                result.add(FocusCity(centerCity, centerForecast))

                // その後は東側の都市を近い順に、最後に西側の都市を遠い順に並べる
                val westCities = ArrayList<FocusCity>()
                for (city in sortedCities) {
                    if (city.code == centerCity.code) {
                        continue
                    }
                    val forecast = forecasts[city.code] ?: continue
                    val focusCity = FocusCity(city, forecast)
                    if (city.longitude < centerCity.longitude) {
                        westCities.add(focusCity)
                    } else {
                        result.add(focusCity)
                    }
                }
                result.addAll(westCities.reversed())

                // Cards per page are recomputed from the pager's current width before the new list
                // is set. The pager then restarts at page 0 with its base index cleared.
                reloadNumPerPage()
                focusAdapter.baseIndex = 0
                focusAdapter.cities = result
                focusAdapter.notifyDataSetChanged()
                binding.focusPager.currentItem = 0
                reloadMapFocus(0)

                showMapHelpIfNeeded()
            }
        }
    }

    override fun search(keyword: String) {
        searchResultMarker?.remove()
        // The old marker is removed even for an empty keyword, so an empty search only clears the
        // map.
        searchResultMarker = null

        val gmap = this.gmap ?: return
        if (keyword.isEmpty()) {
            return
        }

        // Asks for up to 10 matches on the map thread, because the geocoder may wait on the
        // network; a lookup that fails counts as nothing found. Only the first one that is in JP
        // and inside the Japan region is marked.
        val geocoder = Geocoder(requireContext())
        Handler(handlerThread.looper).post {
            // A failed lookup gives null and shows not_found. An empty or fully filtered list
            // reaches the not_found call after the loop.
            val results = try { geocoder.getFromLocationName(keyword, 10) } catch (e: IOException) { null }
            mainHandler.post {
                if (results == null) {
                    showError(R.string.not_found)
                    return@post
                }
                for (result in results) {
                    if (result.countryCode != "JP") {
                        continue
                    }
                    val latlng = LatLng(result.latitude, result.longitude)
                    if (!JapanRegion.isInJapan(latlng)) {
                        continue
                    }
                    val options = MarkerOptions()
                    options.position(latlng)
                    options.icon(BitmapDescriptorFactory.defaultMarker(210f))

                    val featureName = result.featureName
                    val cityName = result.cityName() ?: result.prefName() ?: keyword
                    // The place name is prefixed with the city only when they differ: city "X"
                    // with feature "Y" gives "X Y", and "X" with "X" gives "X".
                    options.title((if (featureName != null && cityName != featureName) "${cityName} ${featureName}" else cityName))

                    // A search begun before this one answered may have left its own marker.
                    searchResultMarker?.remove()
                    searchResultMarker = gmap.addMarker(options)
                    searchResultMarker?.showInfoWindow()

                    // Moving the camera through mapCenter also makes the city nearest this point
                    // win its space in the next reloadData.
                    mapCenter = latlng

                    // Only a search that put a marker on the map is stored in the history.
                    SearchHistoryManager.addHistory(keyword, activity?.applicationContext)
                    return@post
                }
                showError(R.string.not_found)
            }
        }
    }

    override fun cancelSearch() {
        searchResultMarker?.remove()
        searchResultMarker = null
    }

    /**
     * Linear scan for the city nearest the camera target; on equal distances the earlier city
     * wins. Returns null for an empty list or when there is no map.
     */
    fun centerCity(visibleCities: ArrayList<City>): City? {
        val gmap = this.gmap ?: return null
        var centerCity: City? = null
        var centerDistance: Float = Float.MAX_VALUE
        val position = gmap.cameraPosition.target
        for (city in visibleCities) {
            val distance = position.distanceTo(city.latLng)
            if (distance < centerDistance) {
                centerDistance = distance
                centerCity = city
            }
        }
        return centerCity
    }

    /**
     * Returns null when the forecast has no telop id for today, no icon name, or no icon resource.
     * Called from both the worker and the main thread, which is why iconCache is a
     * ConcurrentHashMap.
     */
    fun createBitmapDescriptor(forecast: ForecastOverview, borderColor: Int?, backgroundColor: Int = Color.WHITE): BitmapDescriptor? {
        val telopId = forecast.todayTelopId() ?: return null
        val iconName = WeatherIcon.iconList[telopId] ?: return null

        // The key is "icon-border@background", or "icon@background" without a border, so each
        // colour combination is composed once.
        val cacheKey = (if (borderColor != null) ("${iconName}-${borderColor}") else iconName) + "@${backgroundColor}"
        var descriptor = iconCache[cacheKey]
        if (descriptor == null) { // キャッシュから取れなかったらiconを合成する
            val resId = forecast.todayTelopIconResId(resources, IconSize.small) ?: return null
            val bmpIcon = BitmapFactory.decodeResource(resources, resId)
            val density = resources.displayMetrics.density
            val borderWidth = 2f * density
            // A border widens the bitmap by borderWidth. At density 2 with a 48px icon, borderWidth
            // is 4, markerSize is 52 and offset is 2. The rectangle is inset by borderWidth/2 so the
            // 4px stroke, centred on its edge, stays inside the bitmap.
            val markerSize = bmpIcon.width + if (borderColor != null) borderWidth.toInt() else 0
            val bmpMarker = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmpMarker)

            canvas.save()

            val paint = Paint()
            paint.color = backgroundColor
            paint.style = Paint.Style.FILL

            if (borderColor != null) {
                val backgroundRect = RectF(borderWidth / 2, borderWidth / 2, markerSize - borderWidth / 2, markerSize - borderWidth / 2)
                canvas.drawRoundRect(backgroundRect, 4 * density, 4 * density, paint)

                paint.color = borderColor
                paint.strokeWidth = borderWidth
                paint.style = Paint.Style.STROKE
                canvas.drawRoundRect(backgroundRect, 4 * density, 4 * density, paint)
            } else {
                // Without a border the marker is the size of the icon, the fill covers the whole
                // bitmap, and offset below is 0.
                val backgroundRect = RectF(0f, 0f, markerSize.toFloat(), markerSize.toFloat())
                canvas.drawRoundRect(backgroundRect, 4 * density, 4 * density, paint)
            }

            val offset = ((markerSize - bmpIcon.width) / 2)
            // The icon's width is used as both its width and its height.
            val srcRect = Rect(0, 0, bmpIcon.width, bmpIcon.width)
            val dstRect = Rect(offset, offset, offset + bmpIcon.width, offset + bmpIcon.width)
            canvas.drawBitmap(bmpIcon, srcRect, dstRect, null)
            canvas.restore()

            descriptor = BitmapDescriptorFactory.fromBitmap(bmpMarker)
            iconCache.put(cacheKey, descriptor)
        }

        return descriptor
    }

    /**
     * Cities on the given page get a border colour by their index in focusColorTable and a z-index
     * of 100 minus that index. Index 0 gets z 100 and draws above index 2 at z 98. Every other
     * marker gets the plain icon at z 0.
     */
    fun reloadMapFocus(position: Int) {
        val focusCities = focusAdapter.getFocusCities(position)
        var focusCodeList = ArrayList<String>()
        focusCities.forEach { focusCodeList.add(it.city.code) }
        for (code in overviewMarkers.keys) {
            val overviewForecast = forecasts?.get(code) ?: continue
            val marker = overviewMarkers[code] ?: continue

            val colorIndex = focusCodeList.indexOf(code)
            val descriptor: BitmapDescriptor?
            val zIndex: Float
            if (colorIndex >= 0) {
                descriptor = createBitmapDescriptor(overviewForecast, resources.getColor(focusColorTable[colorIndex], null))
                zIndex = (100 - colorIndex).toFloat()
            } else {
                descriptor = createBitmapDescriptor(overviewForecast, null)
                zIndex = 0f
            }

            // A marker whose icon cannot be composed keeps its current icon and z-index.
            if (descriptor == null) {
                continue
            }

            marker.setIcon(descriptor)
            marker.zIndex = zIndex
        }
    }

    /**
     * Example at density 2: padding is 20px and each card is 236px. A 720px pager gives
     * floor(700/256) = 2 per page. A 1600px pager gives 6, capped at the colour table's size. A
     * width of 0 before layout gives -1, which is raised to 2.
     */
    fun reloadNumPerPage() {
        val minFocusCities = 2
        val maxFocusCities = focusColorTable.size
        val density = resources.displayMetrics.density.toDouble()
        val padding = 10 * density
        val focusPageWidth = 118 * density
        val maxWidth = binding.focusPager.width.toDouble()
        val numPerPage = min(maxFocusCities, max(minFocusCities, floor((maxWidth - padding) / (focusPageWidth + padding)).toInt()))
        focusAdapter.numPerPage = numPerPage
    }

    // OnMapReadyCallback実装
    override fun onMapReady(map: GoogleMap) {
        map.isIndoorEnabled = false
        map.isTrafficEnabled = false
        map.isBuildingsEnabled = false
        map.uiSettings.isRotateGesturesEnabled = false
        map.uiSettings.isZoomControlsEnabled = true
        map.uiSettings.isMapToolbarEnabled = false

        binding.entireBtn.visibility = View.VISIBLE
        binding.alphaBtn.visibility = View.VISIBLE

        this.gmap = map
        binding.mapView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    // OnMyLocationButtonClickListener実装
    override fun onMyLocationButtonClick(): Boolean {
        if (resources.isTablet()) {
            (activity as MainActivity).showDetailCurrentLocation()
        }
        return showCurrentLocation()
    }

    // OnMarkerClickListener実装
    override fun onMarkerClick(marker: Marker): Boolean {
        marker.tag?.let { tag ->
            notifyOnCityClick((tag as City).code)
            return true
        }
        return false
    }

    /**
     * Returns false when there is no activity, map or location fix, leaving the default button
     * handling to the map. The saved zoom is capped at the default: 11 becomes 8.5, while 6 stays
     * 6.
     */
    fun showCurrentLocation(): Boolean {
        val context = activity ?: return false
        val gmap = this.gmap ?: return false
        val current = gmap.myLocation ?: return false
        val location = LatLng(current.latitude, current.longitude)
        if (!JapanRegion.isInJapan(location)) {
            showError(R.string.not_japan_error)
            return true // 処理はした
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val zoomLevel = prefs.getFloat("mapZoomLevel", defaultZoomLevel).coerceAtMost(defaultZoomLevel)
        gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoomLevel), 1, null)
        return true
    }

    // OnMapGestureListener implementation
    override fun onTouchDown(point: Point): Boolean {
        // True when an overview marker lies under the touch point.
        return markerForPoint(point) != null
    }

    /**
     * Lifting the finger clears the colouring and holding state set by onLongPress.
     */
    override fun onTouchUp(point: Point) {
        val marker = markerForPoint(point) ?: return
        marker.tag?.let { tag ->
            notifyOnCityClick((tag as City).code)
        }

        // FocusPagerの色を元に戻す
        reloadMapFocus(binding.focusPager.currentItem)
        focusAdapter.resetHolding()
    }

    /**
     * Marks the pressed city with a blue background above the other markers. It then makes that
     * city the pager's base index and recolours the markers for page 0.
     */
    override fun onLongPress(point: Point) {
        val marker = markerForPoint(point) ?: return
        val city = marker.tag ?: return
        city as City

        val forecasts = forecasts ?: return
        val overviewForecast = forecasts[city.code] ?: return
        val descriptor = createBitmapDescriptor(overviewForecast, null, resources.getColor(R.color.appBlue, null)) ?: return
        marker.setIcon(descriptor)
        marker.zIndex = 100f

        // 該当の都市のページまでスクロール
        val cities = focusAdapter.cities ?: return
        val targetIndex = cities.indexOfFirst { it.city.code == city.code }
        if (targetIndex >= 0) {
            focusAdapter.holdingPointCode = city.code
            focusAdapter.baseIndex = targetIndex
            focusAdapter.notifyDataSetChanged()
            reloadMapFocus(0)
        }
    }

    override fun onLongPressCanceled() {
        reloadMapFocus(binding.focusPager.currentItem)
        focusAdapter.resetHolding()
    }

    /**
     * Returns the first overview marker within markerDelta dp of the point on both axes. When
     * markers overlap, which one wins follows the HashMap's iteration order.
     */
    fun markerForPoint(point: Point): Marker? {
        val gmap = this.gmap ?: return null

        val delta = markerDelta * resources.displayMetrics.density
        for (marker in overviewMarkers.values) {
            val markerPoint = gmap.projection.toScreenLocation(marker.position)
            if (abs(point.x - markerPoint.x) < delta && abs(point.y - markerPoint.y) < delta) {
                return marker
            }
        }
        return null
    }

    /**
     * On tablets, clicking a city also rebases the pager on that city and recolours page 0.
     */
    fun notifyOnCityClick(pointCode: String) {
        onCityClickListener?.onCityClick(pointCode)

        // タブレット時はフォーカスページの先頭を該当の都市にする
        if (resources.isTablet()) {
            val cities = focusAdapter.cities ?: return
            val targetIndex = cities.indexOfFirst { it.city.code == pointCode }
            if (targetIndex >= 0) {
                focusAdapter.baseIndex = targetIndex
                focusAdapter.notifyDataSetChanged()
                reloadMapFocus(0)
            }
        }
    }

    // ViewTreeObserver.OnGlobalLayoutListener implementation
    override fun onGlobalLayout() {
        // Removed first so that the camera is placed only once per map.
        binding.mapView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val gmap = this.gmap ?: return
        val context = this.activity ?: return

        // ナビ画像領域分の余白を確保
        view?.findViewById<View>(R.id.mapFooter)?.let {
            gmap.setPadding(0, 0, 0, it.height)
        }

        // mapCenterが未設定の場合は保存済みの中心点とズームレベルに移動する
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // A stored zoom of 0, the default when nothing has been saved, counts as no saved view.
        val zoomLevel = prefs.getFloat("mapZoomLevel", 0.0f)

        val mapCenter = this.mapCenter
        if (mapCenter == null) {
            val latitude = prefs.getFloat("mapCenterLatitude", 0.0f).toDouble()
            val longitude = prefs.getFloat("mapCenterLongitude", 0.0f).toDouble()
            val mapLocation = LatLng(latitude, longitude)
            // A saved center outside Japan, or no saved zoom, falls back to showing the whole
            // Japan bounds.
            if (zoomLevel > 0.0f && JapanRegion.isInJapan(mapLocation)) {
                gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapLocation, zoomLevel), 1, null)
            } else {
                // フォールバック
                gmap.animateCamera(CameraUpdateFactory.newLatLngBounds(JapanRegion.mapBounds, 0), 1, null)
            }
        } else {
            gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, if (zoomLevel > 0.0f) { zoomLevel } else { defaultZoomLevel }), 1, null)
        }

        // Each time the camera stops, markers are reloaded and the center and zoom are stored as
        // floats for the next start.
        gmap.setOnCameraIdleListener {
            reloadData()
            val cameraTarget = gmap.cameraPosition.target
            prefs.edit().putFloat("mapCenterLatitude", cameraTarget.latitude.toFloat()).apply()
            prefs.edit().putFloat("mapCenterLongitude", cameraTarget.longitude.toFloat()).apply()
            prefs.edit().putFloat("mapZoomLevel", gmap.cameraPosition.zoom).apply()
        }

        gmap.setOnMarkerClickListener(this)
        gmap.setOnMyLocationButtonClickListener(this)
        checkLocationService()
    }

    /**
     * Either fine or coarse permission turns on the my-location layer. With neither, both are
     * requested, and locationPermissionRequest handles the answer.
     */
    fun checkLocationService() {
        if (!isInitialized()) {
            return
        }
        val gmap = this.gmap ?: return

        when {
            requireContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED -> {
                gmap.isMyLocationEnabled = true
            }
            requireContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED -> {
                gmap.isMyLocationEnabled = true
            }
            else -> {
                // You can directly ask for the permission.
                // The registered ActivityResultCallback gets the result of this request.
                locationPermissionRequest.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            }
        }
    }

    /**
     * The two tooltips appear only until the flag is stored, which happens right after the first
     * showing. Each tooltip is at most half the map's width.
     */
    fun showMapHelpIfNeeded() {
        val context = this.activity ?: return

        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        if (prefs.getBoolean("showMapHelp", false)) {
            return
        }
        val maxWidth = binding.mapView.width / 2

        Tooltip.Builder(requireContext())
            .anchor(binding.entireBtn)
            .text(R.string.map_help_showall)
            .maxWidth(maxWidth)
            .styleId(R.style.TooltipLayout)
            .arrow(true)
            .overlay(false)
            .closePolicy(ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME)
            .create()
            .show(requireView(), Tooltip.Gravity.TOP, true)

        Tooltip.Builder(requireContext())
            .anchor(binding.alphaBtn)
            .text(R.string.map_help_alpha)
            .maxWidth(maxWidth)
            .styleId(R.style.TooltipLayout)
            .arrow(true)
            .overlay(false)
            .closePolicy(ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME)
            .create()
            .show(requireView(), Tooltip.Gravity.BOTTOM, true)

        prefs.edit().putBoolean("showMapHelp", true).apply()
    }

    /**
     * Registered while the fragment object is constructed, which the activity-result API requires
     * happen before the fragment is created. A grant of either permission turns on the my-location
     * layer if a map exists.
     */
    private val locationPermissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        when {
            permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) -> {
                // Precise location access granted.
                gmap?.isMyLocationEnabled = true
            }
            permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) -> {
                // Only approximate location access granted.
                gmap?.isMyLocationEnabled = true
            } else -> {
                // No location access granted.
                showError(R.string.location_permission_error)
            }
        }
    }

}
