package com.fenrevik.aiyum.page.me.map

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.data.map.MapPoiDTO
import com.fenrevik.aiyum.data.map.MapRecommendRequest
import com.fenrevik.aiyum.data.map.MapTabDTO
import com.fenrevik.aiyum.data.map.PinAggregationDTO
import com.fenrevik.aiyum.data.map.UserMapPinAggregationDTO
import com.fenrevik.aiyum.data.YumCategoryDTO
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.operation.MapClient
import com.fenrevik.aiyum.page.map.component.MapComponent
import com.fenrevik.aiyum.page.map.component.MapShopGallery
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import com.sankuai.meituan.mapsdk.maps.CameraUpdate
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.MapView
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions
import com.sankuai.meituan.mapsdk.maps.model.Polyline
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions
import com.sankuai.meituan.retrofit2.Call
import kotlin.math.cos
import kotlin.math.ln

/**
 * The user's own food map: pins of the places they have reviewed (aggregated by city, district or
 * region when zoomed out), spoon filter tabs, a search overlay and a gallery of POI cards.
 */
@PortalHost("map")
class PersonalFoodMapActivity : FragmentActivity(), StatisticsPage {

    /** Observer that hands the value to a dispatcher function. */
    class FunctionObserver(private val function: (Any?) -> Any?) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            function(value)
        }
    }

    /** The horizontal strip of filter tabs under the search bar. */
    class TabCollectionView(context: android.content.Context) : HorizontalScrollView(context) {
        val tabViews = mutableListOf<SpoonTabView>()
        val selectedTabViews = mutableListOf<SpoonTabView>()
        var onTabClicked: ((MapTabDTO) -> Unit)? = null
        private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        private var spoonExpanded = false

        init {
            isHorizontalScrollBarEnabled = false
            addView(row)
        }

        fun setTabs(tabs: List<MapTabDTO>) {
            row.removeAllViews()
            tabViews.clear()
            selectedTabViews.clear()
            for (tab in tabs) {
                val view = SpoonTabView(context)
                view.data = tab
                view.setOnClickListener { onTabClicked?.invoke(tab) }
                tabViews.add(view)
                row.addView(view, LinearLayout.LayoutParams(-2, -2).apply { rightMargin = SizeUtils.dp(16) })
            }
        }

        fun scrollToTab(tab: View) {
            smoothScrollTo(tab.left, 0)
        }

        /** Turns the arrow of the spoon tab up while its filter popup is open. */
        fun rotateSpoonArrow(up: Boolean) {
            tabViews.firstOrNull { it.data?.key == "spoonCount" }?.arrowImageView?.rotation = if (up) 180f else 0f
        }

        fun setSpoonExpanded(expanded: Boolean) {
            spoonExpanded = expanded
            tabViews.firstOrNull { it.data?.key == "spoonCount" }?.isActivated = expanded
        }
    }

    lateinit var mapView: MapView
    lateinit var map: MTMap
    lateinit var searchSheet: MapComponent
    lateinit var shopGallery: MapShopGallery
    lateinit var tabCollectionView: TabCollectionView
    lateinit var relocateButton: ImageView

    @JvmField var mapViewModel: MapSearchModel? = null
    var tabs: List<MapTabDTO> = emptyList()
    var previousTabs: List<MapTabDTO> = emptyList()
    var filterTabs: List<MapTabDTO> = emptyList()
    var extraFilters: Map<String, String>? = null
    var selectedFilter: SpoonTabView.TabOption = SpoonTabView.TabOption.AllOption
    var pendingTask: FoodFilterPopup? = null

    @JvmField val markersByPoiId = LinkedHashMap<String, PinMarkerHolder>()
    val aggregationsByPinId = mutableMapOf<String, PinAggregationDTO>()
    var pins: List<MapPinDTO> = emptyList()
    var aggregationLevel: String? = null
    var firstLoad = true
    var programmaticMove = false
    var pinCall: Call<MapPinDTO>? = null
    private var pinsCall: Call<UserMapPinAggregationDTO>? = null
    private var polygon: Polyline? = null

    // unlock popup countdown
    @JvmField var refreshToken = 0
    @JvmField var refreshHandler: Handler? = null
    var pendingRefresh: Runnable? = null

    // camera state, shared with CameraChangeListener
    @JvmField var isCameraMoving = false
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val dismissBubbleTask = Runnable { updateLabelVisibility() }
    private val refreshPinsTask = Runnable { requestPins(this, false, null, null, null, null, 0) }

    override fun getCid(): String = "c_yum_personal_food_map"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(buildContent())
        mapView.onCreate(savedInstanceState)
        map = mapView.map
        map.setOnCameraChangeListener(CameraChangeListener(this))
        map.setInfoWindowAdapter(PersonalFoodInfoWindowAdapter(this))
        map.setOnInfoWindowClickListener(MarkerInfoWindowClickListener(this))
        YumLocationManager.getLastLocation()?.let {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), DEFAULT_ZOOM))
        }
        MapClient.service.getUserFrame().enqueue(MapFrameCallback(this))
        requestPins(this, false, null, null, null, null, 0)
    }

    private fun buildContent(): View {
        val root = FrameLayout(this)
        mapView = MapView(this)
        root.addView(mapView, FrameLayout.LayoutParams(-1, -1))
        shopGallery = MapShopGallery(this).apply { visibility = View.GONE }
        root.addView(shopGallery, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        relocateButton = ImageView(this).apply {
            setBackgroundColor(Color.WHITE)
            contentDescription = "定位"
            visibility = View.GONE
            setOnClickListener { relocate() }
        }
        root.addView(relocateButton, FrameLayout.LayoutParams(SizeUtils.dp(72), SizeUtils.dp(72), Gravity.END or Gravity.BOTTOM).apply {
            rightMargin = SizeUtils.dp(30)
            bottomMargin = SizeUtils.dp(420)
        })
        tabCollectionView = TabCollectionView(this).apply {
            onTabClicked = { tab -> onTabClicked(tab) }
        }
        root.addView(tabCollectionView, FrameLayout.LayoutParams(-1, -2).apply { topMargin = SizeUtils.dp(200) })
        searchSheet = MapComponent(this).apply {
            useUserSearch = true
            onBackListener = { finish() }
        }
        root.addView(searchSheet, FrameLayout.LayoutParams(-1, -1))
        return root
    }

    /** A filter tab was tapped: toggles it and reloads the pins. */
    private fun onTabClicked(tab: MapTabDTO) {
        val view = tabCollectionView.tabViews.firstOrNull { it.data === tab } ?: return
        if (tabCollectionView.selectedTabViews.remove(view)) {
            view.tabSelected = false
        } else {
            view.tabSelected = true
            tabCollectionView.selectedTabViews.add(view)
        }
        filterTabs = tabCollectionView.selectedTabViews.mapNotNull { it.data }
        requestPins(this, false, null, null, null, null, 0)
        hideShopGallery()
    }

    fun renderTabs(animate: Boolean) {
        tabCollectionView.setTabs(tabs)
    }

    /** Keeps the current tabs as the ones to restore after a search. */
    fun persistTabs() {
        previousTabs = tabs
    }

    /** Restores the frame's tabs after the search box was cleared. */
    fun resetTabs() {
        if (previousTabs.isNotEmpty()) tabs = previousTabs
        tabCollectionView.setTabs(tabs)
    }

    fun requestPins(animate: Boolean) = requestPins(this, animate, null, null, null, null, 0)

    /** The spoon filter option of the popup for a tab option. */
    fun toFilterType(option: SpoonTabView.TabOption): MapPoint = when (option) {
        SpoonTabView.TabOption.AllOption -> MapPoint.ALL
        SpoonTabView.TabOption.NotRecommendedOption -> MapPoint.NOT_RECOMMENDED
        else -> MapPoint.values().firstOrNull { it.spoonCount == option.spoonCount && it != MapPoint.ALL } ?: MapPoint.ALL
    }

    fun cancelDismissTask() {
        mainHandler.removeCallbacks(dismissBubbleTask)
    }

    /** Pin labels show only for the pins whose marker is on the map. */
    fun updateLabelVisibility() {
        markersByPoiId.values.forEach { holder ->
            holder.labelView?.visibility = if (holder.marker != null) View.VISIBLE else View.GONE
        }
    }

    fun hideShopGallery() {
        shopGallery.visibility = View.GONE
        mapViewModel?.selectPin(null, true)
    }

    /** Shows the POI card of a pin in the gallery and selects it. */
    fun showPinDetail(pin: MapPinState, moveCamera: Boolean) {
        val model = mapViewModel ?: return
        syncMarkersToViewModel() // the pins may have come before the frame's model
        shopGallery.visibility = View.VISIBLE
        model.selectPin(pin, true)
        shopGallery.scrollToPin(pin, false)
        if (moveCamera) {
            animateCameraTo(CameraUpdateFactory.newLatLng(LatLng(pin.poi.latitude, pin.poi.longitude)), null, null)
        }
    }

    fun reportShopExposure(pin: MapPinState) {
        StatisticsReporter.reportClick(this, "b_yum_s27gvgdq_mv", mapOf("button_type" to 0, "poi_id" to pin.poi.id))
    }

    /** Adds (or replaces) the marker of a pin, drawn above pins with a lower [zIndex]. */
    fun addMarker(pin: MapPinState, zIndex: Float) {
        markersByPoiId.remove(pin.poi.id)?.clearMarkers()
        val holder = PinMarkerHolder(pin, zIndex)
        holder.marker = map.addMarker(
            MarkerOptions().id(pin.poi.id)
                .position(LatLng(pin.poi.latitude, pin.poi.longitude))
                .infoWindowEnable(true)
                .infoWindowAlwaysShow(true)
                .zIndex(zIndex)
        )
        markersByPoiId[pin.poi.id] = holder
    }

    /** Reloads the pins shortly after, dropping an earlier pending reload. */
    fun postDelayedRefresh() {
        mainHandler.removeCallbacks(refreshPinsTask)
        mainHandler.postDelayed(refreshPinsTask, REFRESH_DELAY_MS)
    }

    /** Publishes the pins on the map to the view model the gallery lists. */
    fun syncMarkersToViewModel() {
        mapViewModel?.pins?.value = markersByPoiId.values.map { it.model }
    }

    /** Outlines an area; the outline is "lng,lat;lng,lat;...". */
    fun drawPolygon(outline: String) {
        polygon?.remove()
        polygon = null
        val points = outline.split(';').mapNotNull { pair ->
            val parts = pair.split(',')
            val lng = parts.getOrNull(0)?.trim()?.toDoubleOrNull()
            val lat = parts.getOrNull(1)?.trim()?.toDoubleOrNull()
            if (lng != null && lat != null) LatLng(lat, lng) else null
        }
        if (points.size < 3) return
        polygon = map.addPolyline(PolylineOptions().addAll(points + points.first()).width(4f).color(Color.BLACK))
    }

    /** An aggregation (city, district or region) as a pin that the info window draws as a bubble. */
    fun toPinAggregation(aggregation: PinAggregationDTO): MapPinDTO = MapPinDTO().apply {
        poi = MapPoiDTO().apply {
            poiId = aggregation.pinId?.toString() ?: ""
            poiName = aggregation.pinName ?: ""
            location = MapPoiDTO.Location().apply {
                latitude = aggregation.lat?.toString()
                longitude = aggregation.lng?.toString()
            }
            yumCate = YumCategoryDTO().apply { type = "baseinfo" }
        }
        noteCount = aggregation.poiCount
    }

    /** Replaces the markers with [pinDtos]; the selected pin is kept. */
    fun showPins(pinDtos: List<MapPinDTO>, animate: Boolean) {
        val selectedId = mapViewModel?.selectedPin?.value?.poi?.id
        val keep = pinDtos.mapNotNull { it.poi?.poiId }.toSet()
        markersByPoiId.keys.filter { it !in keep && it != selectedId }.forEach { id ->
            markersByPoiId.remove(id)?.clearMarkers()
        }
        pinDtos.forEachIndexed { index, dto ->
            addMarker(MapPinState.fromPin(dto), (pinDtos.size - index).toFloat())
        }
        syncMarkersToViewModel()
    }

    fun cancelPendingRefresh() {
        pendingRefresh?.let { refreshHandler?.removeCallbacks(it) }
        pendingRefresh = null
    }

    /** Shows the seconds left on the unlock popup's button. */
    fun selectTab(popup: FoodMapUnlockPopupView, secondsLeft: Int) {
        popup.setButtonTexts("我知道了(${secondsLeft}s)", null)
    }

    /** After the unlock popup: opens the search overlay on the user's reviews. */
    fun requestDeferredSearchResultSheetAction() {
        cancelPendingRefresh()
        searchSheet.visibility = View.VISIBLE
    }

    /** The zoom that shows a circle of [radiusMeters] around [latitude]. */
    fun zoomForRadius(radiusMeters: Int, latitude: Double): Float {
        val metersPerPixel = radiusMeters * 2.0 / resources.displayMetrics.widthPixels.coerceAtLeast(1)
        val zoom = ln(156543.03392 * cos(Math.toRadians(latitude)) / metersPerPixel) / ln(2.0)
        return zoom.toFloat().coerceIn(MIN_ZOOM, MAX_ZOOM)
    }

    /** Moves the camera without the move counting as the user's. */
    fun animateCameraTo(update: CameraUpdate, durationMs: Long?, callback: MTMap.CancelableCallback?) {
        isCameraMoving = true
        programmaticMove = true
        map.animateCamera(update, durationMs ?: CAMERA_DURATION_MS, object : MTMap.CancelableCallback {
            override fun onFinish() {
                programmaticMove = false
                callback?.onFinish()
            }

            override fun onCancel() {
                programmaticMove = false
                callback?.onCancel()
            }
        })
    }

    /** Centres a searched place, zoomed to its radius, and reloads the pins around it. */
    fun showPoiLocation(latLng: LatLng, poiName: String, radius: Int?) {
        val zoom = if (radius != null && radius > 0) zoomForRadius(radius, latLng.latitude) else DEFAULT_ZOOM
        animateCameraTo(CameraUpdateFactory.newLatLngZoom(latLng, zoom), null, CameraAnimationCallback(this))
        searchSheet.resetSearch()
    }

    private fun relocate() {
        val location = YumLocationManager.getLastLocation() ?: return
        animateCameraTo(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), DEFAULT_ZOOM), null, CameraAnimationCallback(this))
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        cancelPendingRefresh()
        pinCall?.cancel()
        pinsCall?.cancel()
        mapView.onDestroy()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_ZOOM = 14f
        const val MIN_ZOOM = 4f
        const val MAX_ZOOM = 19f
        const val REFRESH_DELAY_MS = 500L
        const val CAMERA_DURATION_MS = 300L

        /**
         * Loads the pins around the camera centre with the selected filters, then runs [onLoaded].
         * [anchorPoiId] keeps that POI among the results; [radius] overrides the visible radius.
         */
        @JvmStatic
        fun requestPins(
            activity: PersonalFoodMapActivity,
            animate: Boolean,
            anchorPoiId: String?,
            aggregationId: String?,
            radius: Int?,
            onLoaded: (() -> Unit)?,
            mask: Int
        ) {
            val target = activity.map.cameraPosition?.target
            val request = MapRecommendRequest().apply {
                this.anchorPoiId = anchorPoiId
                this.aggregationId = aggregationId
                aggregationLevel = activity.aggregationLevel
                centerLat = target?.latitude
                centerLng = target?.longitude
                this.radius = radius
                val option = activity.selectedFilter
                spoonCount = if (option == SpoonTabView.TabOption.AllOption) null else option.spoonCount
                channels = activity.filterTabs.mapNotNull { it.key }
            }
            activity.pinsCall?.cancel()
            val call = MapClient.service.getUserMap(request)
            activity.pinsCall = call
            call.enqueue(UserMapPinCallback(activity, animate, onLoaded, null))
        }

        /** The filter tabs changed: reloads the pins. */
        @JvmStatic
        fun removeTab(
            activity: PersonalFoodMapActivity,
            animate: Boolean,
            anchorPoiId: String?,
            aggregationId: String?,
            radius: Int?,
            onLoaded: (() -> Unit)?,
            mask: Int
        ) = requestPins(activity, animate, anchorPoiId, aggregationId, radius, onLoaded, mask)

        /** Selects a fetched pin: adds its marker, outlines its area if asked, shows its card. */
        @JvmStatic
        fun selectPin(activity: PersonalFoodMapActivity, dto: MapPinDTO, showPolygon: Boolean) {
            val state = MapPinState.fromPin(dto)
            activity.addMarker(state, SELECTED_Z_INDEX)
            activity.syncMarkersToViewModel()
            if (showPolygon) {
                dto.poi?.location?.outline?.takeIf { it.isNotEmpty() }?.let { activity.drawPolygon(it) }
            }
            activity.showPinDetail(state, !showPolygon)
        }

        /** Shows the relocate button while the camera is away from the user's location. */
        @JvmStatic
        fun updateRelocateVisibility(activity: PersonalFoodMapActivity, position: CameraPosition?) {
            val location = YumLocationManager.getLastLocation()
            val target = position?.target
            val away = location != null && target != null &&
                (Math.abs(location.latitude - target.latitude) > 0.001 || Math.abs(location.longitude - target.longitude) > 0.001)
            activity.relocateButton.visibility = if (away) View.VISIBLE else View.GONE
        }

        const val SELECTED_Z_INDEX = 600f
        private const val UNUSED_MASK = 0
    }
}
