package com.fenrevik.aiyum.page.locationselection

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.operation.MapV3Client
import com.fenrevik.aiyum.page.album.component.AlbumBindLambda
import com.fenrevik.aiyum.page.map.component.MapComponent
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.MapView
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.retrofit2.Call

/**
 * Picks a location on a map for the home feed: the centre pin marks the target, nearby places
 * are listed below it, and confirming stores the target as the app's located position and returns
 * RESULT_OK to the caller (MainActivity's location picker).
 */
@PortalHost("locationSelection")
class LocationSelectionActivity : FragmentActivity(), StatisticsPage {

    /** What the page is doing about the user's own location. */
    sealed class State {
        object Idle : State()
        object Searching : State()
        object Moved : State()
    }

    /** Remembers which suggestions were already reported as shown. */
    class Tracker {
        val exposedNames = mutableSetOf<String>()
    }

    @JvmField var state: State = State.Idle
    val tracker = Tracker()
    val handler = Handler(Looper.getMainLooper())

    // camera and gesture flags, driven by CameraChangeListener and the map touch listener
    @JvmField var animating = false
    @JvmField var listVisible = false
    @JvmField var bubbleVisible = false
    @JvmField var userTouched = false
    @JvmField var touchDown = false
    var zoomLevel: Float? = null

    @JvmField var mapReady = false
    @JvmField var pendingTarget: LatLng? = null
    @JvmField var pendingLatLng: LatLng? = null
    @JvmField var defaultLocation: LatLng? = null
    @JvmField var currentTarget: LatLng = LatLng(0.0, 0.0)
    @JvmField var selectedSuggestion: MapV3DTOs.NearbySearchSuggestionDTO? = null
    @JvmField var selectedName: String? = null
    @JvmField var hasSelection = false
    var keyword: String = ""
    var initialAreaName: String = ""
    var shouldAnchorToUserLocation = false

    val searchModel = MapSearchModel()
    var searchComponent: MapComponent? = null
    var nearbyCall: Call<MapV3DTOs.NearbySearchResultDTO>? = null
    private var pendingSearch: Runnable? = null

    lateinit var mapView: MapView
    lateinit var map: MTMap
    var centerPin: View? = null
    var bubble: TextView? = null
    var relocateButton: View? = null
    var sheet: View? = null
    var adapter: SuggestionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.data?.let { uri ->
            initialAreaName = uri.getQueryParameter("initialAreaName").orEmpty()
            shouldAnchorToUserLocation = uri.getQueryParameter("shouldAnchorToUserLocation") == "true"
        }
        YumLocationManager.getLastLocation()?.let { currentTarget = LatLng(it.latitude, it.longitude) }
        setContentView(buildContent())
        mapView.onCreate(savedInstanceState)
        map = mapView.map
        map.setOnCameraChangeListener(CameraChangeListener(this))
        map.setOnMapLoadedListener(MapLoadedListener(this))
        pendingTarget = currentTarget
        MapV3Client.instance.frame(null, currentTarget.latitude, currentTarget.longitude, null, true, null)
            .enqueue(FrameCallback(this))
    }

    private fun buildContent(): View {
        val root = FrameLayout(this)
        mapView = MapView(this)
        root.addView(mapView, FrameLayout.LayoutParams(-1, -1))

        bubble = TextView(this).apply {
            setTextColor(Color.WHITE)
            setPadding(SizeUtils.dp(16), SizeUtils.dp(8), SizeUtils.dp(16), SizeUtils.dp(8))
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(12).toFloat()
                setColor(Color.BLACK)
            }
            visibility = View.GONE
        }
        root.addView(bubble, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER).apply {
            bottomMargin = SizeUtils.dp(140)
        })
        centerPin = ImageView(this).apply {
            setImageDrawable(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.RED)
            })
        }
        root.addView(centerPin, FrameLayout.LayoutParams(SizeUtils.dp(40), SizeUtils.dp(40), Gravity.CENTER))

        relocateButton = ImageView(this).apply {
            setImageDrawable(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.WHITE)
                setStroke(SizeUtils.dp(2), Color.DKGRAY)
            })
            contentDescription = "定位"
            setOnClickListener { relocate() }
        }
        root.addView(relocateButton, FrameLayout.LayoutParams(SizeUtils.dp(72), SizeUtils.dp(72), Gravity.END or Gravity.BOTTOM).apply {
            rightMargin = SizeUtils.dp(30)
            bottomMargin = SizeUtils.dp(760)
        })

        val panel = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        adapter = SuggestionAdapter(this).also { a ->
            a.onItemClick = { suggestion -> selectSuggestion(suggestion) }
        }
        list.adapter = adapter
        panel.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        val confirm = TextView(this).apply {
            text = "确定"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.BLACK)
            setOnClickListener { confirmSelection() }
        }
        panel.addView(confirm, LinearLayout.LayoutParams(-1, SizeUtils.dp(96)))
        sheet = panel
        root.addView(panel, FrameLayout.LayoutParams(-1, SizeUtils.dp(720), Gravity.BOTTOM))

        searchComponent = MapComponent(this).also { component ->
            component.useV3Search = true
            component.onBackListener = { finish() }
            component.onStatusChangeListener = { LocationResultHandler(this, 0).invoke(it) }
        }
        root.addView(searchComponent, FrameLayout.LayoutParams(-1, -1))
        searchModel.selectedResult.observeForever(LocationResultObserver(this, 0))
        return root
    }

    /** Called when the frame answered (or failed): anchors to the user or to the start area. */
    fun dispatchState() {
        if (!mapReady) return
        if (shouldAnchorToUserLocation) {
            state = State.Searching
            YumLocationManager.locateFromActivity(this).thenAccept(LambdaConsumer(AlbumBindLambda(this, 3)))
        } else {
            resetToCurrentCity()
        }
    }

    /** Moves back to the frame's default centre (or the last target) and searches around it. */
    fun resetToCurrentCity() {
        val target = defaultLocation ?: currentTarget
        currentTarget = target
        selectedSuggestion = null
        selectedName = initialAreaName.ifEmpty { null }
        hasSelection = false
        moveToLocation(target, false)
        updateBubble()
        scheduleSearch(true)
    }

    fun enableMyLocation() {
        map.setMyLocationEnabled(true)
    }

    fun onTargetChanged() {
        state = State.Moved
        selectedSuggestion = null
        selectedName = null
        hasSelection = false
        updateBubble()
    }

    fun getCenterLatLng(): LatLng = map.cameraPosition?.target ?: currentTarget

    /** Moves the camera to [target]; an animated move is flagged so its end starts no search. */
    fun moveToLocation(target: LatLng, animate: Boolean) {
        if (!::map.isInitialized) {
            pendingLatLng = target
            return
        }
        val zoom = zoomLevel ?: DEFAULT_ZOOM
        if (animate) {
            animating = true
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom))
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom))
        }
    }

    /** Keeps the centre pin over the camera target once the map has its size. */
    fun updateMapAnchor() {
        centerPin?.bringToFront()
        bubble?.bringToFront()
    }

    fun onCameraSettled() {
        updateBubble()
    }

    /** Shows the picked place's name above the pin, or hides the bubble when nothing is picked. */
    fun updateBubble() {
        val name = selectedName
        bubble?.text = name
        bubble?.visibility = if (hasSelection && !name.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /** Starts a nearby search around the current target after a short pause. */
    @JvmOverloads
    fun scheduleSearch(showEmpty: Boolean, delayMs: Long = SEARCH_DELAY_MS) {
        pendingSearch?.let { handler.removeCallbacks(it) }
        val task = NearbySearchTask(this, selectedSuggestion?.pinId.orEmpty(), showEmpty)
        pendingSearch = task
        handler.postDelayed(task, delayMs)
    }

    /** Searches again around the current target. */
    fun applySuggestions(refresh: Boolean) = scheduleSearch(refresh, 0)

    /** Shows the nearby places; a first page replaces the list. */
    fun applySuggestions(list: List<MapV3DTOs.NearbySearchSuggestionDTO>, isFirstPage: Boolean) {
        val a = adapter ?: return
        if (isFirstPage) a.items.clear()
        a.items.addAll(list)
        if (!hasSelection) {
            list.firstOrNull()?.let { first ->
                selectedSuggestion = first
                selectedName = first.name
                hasSelection = true
                a.selectedPinId = first.pinId
                updateBubble()
            }
        }
        a.notifyDataSetChanged()
    }

    fun selectSuggestion(suggestion: MapV3DTOs.NearbySearchSuggestionDTO) {
        selectedSuggestion = suggestion
        selectedName = suggestion.name
        hasSelection = true
        adapter?.let { a ->
            a.selectedPinId = suggestion.pinId
            a.notifyDataSetChanged()
        }
        val lat = suggestion.latitude
        val lng = suggestion.longitude
        if (lat != null && lng != null) {
            currentTarget = LatLng(lat, lng)
            moveToLocation(currentTarget, true)
        }
        updateBubble()
    }

    /** A place picked from the search overlay: centre on it and list its surroundings. */
    fun selectLocation(latLng: LatLng, poiId: String?) {
        state = State.Moved
        currentTarget = latLng
        selectedSuggestion = null
        hasSelection = false
        selectedName = null
        moveToLocation(latLng, true)
        scheduleSearch(true, 0)
    }

    /** Searches around the target with a keyword from the overlay. */
    fun searchSuggestions(text: String) {
        keyword = text
        scheduleSearch(true, 0)
    }

    fun relocate() {
        state = State.Searching
        YumLocationManager.locateFromActivity(this).thenAccept(LambdaConsumer(AlbumBindLambda(this, 3)))
    }

    /** Stores the target as the located position, records it in the history and returns. */
    fun confirmSelection() {
        val target = selectedSuggestion?.let { s ->
            val lat = s.latitude
            val lng = s.longitude
            if (lat != null && lng != null) LatLng(lat, lng) else null
        } ?: currentTarget
        val name = selectedName ?: initialAreaName
        YumLocationManager.cachedLocation = YumLocationManager.LocationData(target.latitude, target.longitude, name)
        val history = LocationHistory.getHistory()
            .filterNot(LatLngMatcher(target.latitude, target.longitude))
            .plus(LocationHistory.HistoryItem(name, target.latitude, target.longitude, hasSelection))
        UserStorage.INSTANCE.setObject(HISTORY_KEY, history, HistoryItemListToken())
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getCid(): String = "c_yum_location_selection"

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        nearbyCall?.cancel()
        mapView.onDestroy()
        super.onDestroy()
    }

    /** How the first layout pass (DelayedActionRunnable case 5) picked the start location. */
    sealed class InitialMode {
        object Cached : InitialMode()
        class AreaName(val name: String) : InitialMode()
        object UserLocation : InitialMode()
    }

    /** Set once the first layout pass has set up history, the nearby search and the start location. */
    @JvmField var initialized = false
    @JvmField var historyExposed = false
    @JvmField var initialMode: InitialMode = InitialMode.UserLocation
    /** The recent-places chips row and its section; null while the page shows none. */
    var historyContainer: LinearLayout? = null
    var historySection: View? = null
    /** The panel placed below the chips row. */
    var contentPanel: View? = null
    /** The city the first nearby search is asked in; empty for none. */
    var cityName: String = ""

    /** Keeps the bottom sheet clear of the navigation bar. */
    fun applyBottomInset(bottom: Int) {
        sheet?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, bottom) }
    }

    companion object {
        const val INITIAL = 0
        const val DEFAULT_ZOOM = 16f
        const val SEARCH_DELAY_MS = 300L
        const val HISTORY_KEY = "locationSelectionHistory"

        /** Java entry points of [scheduleSearch] with its defaults. */
        @JvmStatic
        fun `runSearch$default`(activity: LocationSelectionActivity, showEmpty: Boolean, mask: Int) =
            activity.scheduleSearch(showEmpty)

        @JvmStatic
        fun `searchCall$default`(activity: LocationSelectionActivity, showEmpty: Boolean, mask: Int) =
            activity.scheduleSearch(showEmpty)

        @JvmStatic
        fun notifySearch(activity: LocationSelectionActivity, showEmpty: Boolean, mask: Int) =
            activity.scheduleSearch(showEmpty)
    }
}
