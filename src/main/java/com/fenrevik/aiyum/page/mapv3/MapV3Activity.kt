package com.fenrevik.aiyum.page.mapv3

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs
import com.fenrevik.aiyum.data.map.v3.MapV3RecommendRequest
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.model.PoiType
import com.fenrevik.aiyum.operation.FollowToggleTask
import com.fenrevik.aiyum.operation.MapV3Client
import com.fenrevik.aiyum.page.map.component.CalloutFrame
import com.fenrevik.aiyum.page.map.component.CalloutComponent
import com.fenrevik.aiyum.page.map.component.MapComponent
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import com.fenrevik.aiyum.page.map.model.MapTabModel
import com.fenrevik.aiyum.page.map.model.SearchState
import com.fenrevik.aiyum.page.map.model.showsPoiList
import com.fenrevik.aiyum.page.mapv3.pin.pinType
import com.fenrevik.aiyum.page.mapv3.component.EatRouteMode
import com.fenrevik.aiyum.page.mapv3.component.ImageLoadHolder
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.mapv3.component.SpoonTabBar
import com.fenrevik.aiyum.page.mapv3.component.DismissibleOverlay
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.MapView
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions
import com.sankuai.meituan.mapsdk.maps.model.Projection
import com.sankuai.meituan.retrofit2.Call
import kotlin.math.ln

/**
 * The food map: recommended POIs around the camera as pins, filter and spoon tabs, a search
 * overlay, the detail card of the selected pin and the list sheet of an area. Opened on the home
 * map tab, or for another user's map with targetUserId.
 */
@PortalHost("mapV3")
class MapV3Activity : FragmentActivity(), StatisticsPage {

    /** Whose map is shown. */
    enum class Mode { HOME, USER }

    /** Where the page was opened from. */
    enum class Entry { HOME, LINK }

    /** The bottom tab the map is on. */
    enum class Tab { HOME, OTHER }

    /** Page state shared with the search and card views. */
    class PageViewModel {
        val selectedPoi = MutableLiveData<SelectedPoi?>()
    }

    /** The POI the detail card shows, with its category type ("" when it has none). */
    class SelectedPoi(val poiId: String, val poiType: String)

    // intent
    var mode = Mode.HOME
    var entry = Entry.HOME
    var currentTab = Tab.HOME
    var targetUserId: String? = null
    var fallbackUserId: String? = null
    @JvmField var guestId: String? = null
    var userName: String? = null
    var userAvatarUrl: String? = null
    var refer: String? = null
    var keyword: String = ""
    var searchId: String = ""
    var sourceKey: String? = null
    var mapSourceId: String? = null
    var pageName: String? = null

    // views
    lateinit var mapView: MapView
    lateinit var map: MTMap
    lateinit var contentRoot: FrameLayout
    lateinit var searchSheet: MapComponent
    lateinit var tabBar: SpoonTabBar
    lateinit var poiDetailCard: ReviewCardView
    lateinit var poiListSheet: PoiListSheet
    lateinit var relocateButton: ImageView
    var contentPanel: View? = null
    var dropdownOverlay: DismissibleOverlay? = null
    /** The eat-route dropdown while it is open. */
    val modePopup: View?
        get() = dropdownOverlay
    /** The location pin, which turns with the compass heading. */
    val pinAvatar: com.fenrevik.aiyum.page.mapv3.pin.PinAvatarView?
        get() = locationPinView as? com.fenrevik.aiyum.page.mapv3.pin.PinAvatarView
    var locationPinView: View? = null
    var poiSheet: PoiListSheet? = null
    var cachedBottomMargin: Int? = null

    // model
    val searchModel = MapSearchModel()
    val viewModel = PageViewModel()
    var tabs: List<MapTabModel> = emptyList()
    var previousTabs: List<MapTabModel> = emptyList()
    var activeFilterKey: String? = null
    /** The spoon level picked in the dropdown; the popup opens on it. */
    val selectedMode: EatRouteMode
        get() = selectedSpoon
    var selectedSpoon: EatRouteMode = EatRouteMode.UnselectedOption
    var searchState: SearchState = SearchState.STANDBY
    var followTask: FollowToggleTask? = null
    @JvmField var followToggleTask: FollowToggleTask? = null
    var focusedSubPoiCount: Int? = null
    /** The outline of the selected area, and a POI to focus once the map is ready. */
    var selectionPolygon: com.sankuai.meituan.mapsdk.maps.model.Polyline? = null
    var pendingFocus: String? = null

    // markers
    val markerHolders = LinkedHashMap<String, PinMarkerHolder>()
    val holdersById: MutableMap<String, PinMarkerHolder> get() = markerHolders
    val pinMarkers: MutableMap<String, PinMarkerHolder> get() = markerHolders
    val markerIds = mutableSetOf<String>()
    val addedIds = mutableSetOf<String>()
    val secondaryMarkerIds = mutableSetOf<String>()
    val pendingSecondaryIds = mutableSetOf<String>()
    @JvmField val pendingHighlightIds = mutableSetOf<String>()
    val hiddenPoiIds = mutableSetOf<String>()
    val appearingPoiIds = mutableSetOf<String>()
    @JvmField val calloutIds = mutableSetOf<String>()
    val frameCache: MutableMap<Pair<String, Boolean>, CalloutFrame>? = HashMap()
    val visitOrder = LinkedHashMap<String, Int>()
    var visitCounter = 0
    var selectedMarkerHolder: PinMarkerHolder? = null
    var selectedMarker: PinMarkerHolder? = null
    var selectedPoiId: String? = null
    val selectedKey: String? get() = selectedPoiId
    val selectedMarkerId: String? get() = selectedPoiId
    var myLocationMarkerId: String = MY_LOCATION_ID
    var selfPinId: String = MY_LOCATION_ID

    // calls
    var pendingFrameCall: Call<MapV3DTOs.FrameDTO>? = null
    var recommendCall: Call<MapV3DTOs.RecommendResultDTO>? = null
    var pendingEnumerate: Call<MapV3DTOs.EnumerateResultDTO>? = null
    var pendingEnumerateCall: Call<MapV3DTOs.EnumerateResultDTO>? = null
    var pendingUserInfoCall: Call<*>? = null
    var aggregationCall: Any? = null

    // camera and page state
    val handler = Handler(Looper.getMainLooper())
    var deferredRunnable: Runnable? = null
    var deferredAction: Runnable? = null
    var defaultLatLng: LatLng? = null
    var defaultZoom = DEFAULT_ZOOM
    val focusZoom = FOCUS_ZOOM
    var currentZoom = DEFAULT_ZOOM
    var currentRadius = 0
    var pendingRadius: Int? = null
    var frameLoading = false
    var isFirstLoad = true
    var isMapReady = false
    var cameraAnimating = false
    var cameraMoved = false
    var followCamera = true
    var programmaticMove = false
    var pendingRefresh = false
    var pendingSearch = false
    var pendingSelectionClear = false
    var suppressNextUpdate = false
    var requireZoomSent = false
    var poiListEmpty: Boolean? = null
    var isSearchActive = false
    var pinSelected = false
    var areaSelected = false
    var detailCardLocked = false
    var heading = 0f
    var headingFlipped = false
    var upperHalf = false
    var locationBearing = 0f
    var touchX = 0f
    var touchY = 0f
    var revealCenterX = 0f
    var revealCenterY = 0f
    var revealTarget = 0f
    val isPoiListOpen: Boolean get() = ::poiListSheet.isInitialized && poiListSheet.visibility == View.VISIBLE

    override fun getCid(): String = "c_yum_map_v3"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.data?.let { uri ->
            targetUserId = uri.getQueryParameter("targetUserId")?.ifBlank { null }
            userName = uri.getQueryParameter("targetUserName")
            refer = uri.getQueryParameter("refer")
            selectedPoiId = uri.getQueryParameter("mapPoiId")?.ifBlank { null }
            entry = if (uri.getQueryParameter("fromHomeCard") == "true") Entry.HOME else Entry.LINK
        }
        mode = if (targetUserId == null) Mode.HOME else Mode.USER
        fallbackUserId = targetUserId
        guestId = targetUserId
        setContentView(buildContent())
        mapView.onCreate(savedInstanceState)
        map = mapView.map
        map.setInfoWindowAdapter(MapV3InfoWindowAdapter(this))
        map.setOnInfoWindowClickListener(InfoWindowClickHandler(this))
        map.setOnCameraChangeListener(MapCameraListener(this))
        map.setOnMapLoadedListener { isMapReady = true }
        YumLocationManager.getLastLocation()?.let {
            defaultLatLng = LatLng(it.latitude, it.longitude)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, defaultZoom))
        }
        searchModel.selectedResult.observeForever(MapV3StateObserver(this))
        searchModel.selectedPin.observeForever(FunctionObserver { MapV3InvokeLambda(this, 0).invoke(it) })
        loadFrame()
    }

    private fun buildContent(): View {
        contentRoot = FrameLayout(this)
        mapView = MapView(this)
        contentRoot.addView(mapView, FrameLayout.LayoutParams(-1, -1))
        tabBar = SpoonTabBar(this)
        tabBar.bindModel(searchModel)
        tabBar.onSpoonTabTapped = { tab, view -> PageActionLambda(this, 0).invoke(tab, view) }
        tabBar.onTabClickedListener = { tab -> com.fenrevik.aiyum.page.album.AlbumDispatchFunction(this, 5).invoke(tab) }
        contentRoot.addView(tabBar, FrameLayout.LayoutParams(-1, -2).apply { topMargin = SizeUtils.dp(200) })
        poiDetailCard = ReviewCardView(this).apply { visibility = View.GONE }
        contentRoot.addView(poiDetailCard, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        poiListSheet = PoiListSheet(this).apply { visibility = View.GONE }
        contentRoot.addView(poiListSheet, FrameLayout.LayoutParams(-1, -1))
        relocateButton = ImageView(this).apply {
            setBackgroundColor(Color.WHITE)
            contentDescription = "定位"
            setOnClickListener { relocate() }
        }
        contentRoot.addView(relocateButton, FrameLayout.LayoutParams(SizeUtils.dp(72), SizeUtils.dp(72), Gravity.END or Gravity.BOTTOM).apply {
            rightMargin = SizeUtils.dp(30)
            bottomMargin = computeBottomMargin()
        })
        searchSheet = MapComponent(this).apply {
            useV3Search = true
            targetUserId = this@MapV3Activity.targetUserId
            onBackListener = { finish() }
            onStatusChangeListener = { state -> searchState = state }
        }
        contentRoot.addView(searchSheet, FrameLayout.LayoutParams(-1, -1))
        return contentRoot
    }

    // ---- frame and pins ----

    /** Loads the page frame (search hint, discovery, tabs, default zoom). */
    /** Set while the first frame load waits for the map (TaskRunnable 6 runs it once the map is there). */
    @JvmField var pendingInitialLoad = false

    fun getMapController(): MTMap? = if (isMapReady) map else null

    fun performInitialLoad() = loadFrame()

    fun loadFrame() {
        pendingFrameCall?.cancel()
        frameLoading = true
        val center = currentCenter()
        val call = MapV3Client.instance.frame(targetUserId, center?.latitude, center?.longitude, sourceKey, isZoomSupported(), refer)
        pendingFrameCall = call
        call.enqueue(FrameCallback(this))
    }

    /** Applies a frame: fills the search model and tabs, then loads the pins around the camera. */
    fun applyFrame(frame: MapV3DTOs.FrameDTO, keepCamera: Boolean) {
        sourceKey = frame.sourceKey ?: sourceKey
        searchSheet.sourceKey = sourceKey
        searchModel.applyFrame(frame.toLegacyFrame())
        searchSheet.bindModel(searchModel)
        tabs = searchModel.tabs
        previousTabs = tabs
        renderTabs(false)
        val zoom = frame.defaultZoom
        if (!keepCamera && isDefaultZoomValid(zoom)) {
            val center = LatLng(zoom!!.centerLat!!, zoom.centerLng!!)
            defaultLatLng = center
            moveCameraToArea(center, zoom.radius!!.toInt())
        }
        refreshPins()
    }

    fun isDefaultZoomValid(zoom: MapV3DTOs.ZoomVO?): Boolean =
        zoom?.centerLat != null && zoom.centerLng != null && (zoom.radius ?: 0.0) > 0

    fun isZoomSupported(): Boolean = mode == Mode.HOME

    fun showLoadError() {
        Toast.makeText(this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }

    /** Loads the recommended pins around the camera. */
    fun refreshPins() {
        if (cameraAnimating) {
            pendingRefresh = true
            return
        }
        val request = buildRecommendRequest(this) ?: return
        recommendCall?.cancel()
        val call = MapV3Client.instance.recommend(request)
        recommendCall = call
        call.enqueue(MapRecommendCallback(this))
    }

    fun refreshMap(force: Boolean) {
        if (force) requireZoomSent = false
        refreshPins()
    }

    fun refreshList(force: Boolean) {
        if (isPoiListOpen) poiListSheet.resetState()
        refreshPins()
    }

    fun updateRecommendState() {
        relocateButton.isEnabled = recommendCall == null
    }

    fun updatePinCounts() {
        focusedSubPoiCount = markerHolders.size.takeIf { it > 0 }
    }

    fun isPinVisible(pin: MapPinState): Boolean =
        pin.poi.id !in hiddenPoiIds && (activeFilterKey == null || pin.poi.id in markerIds)

    fun markerKey(poiId: String): String = "cluster_$poiId"

    fun isLabelNeeded(pin: MapPinState): Boolean = currentZoom >= LABEL_ZOOM || pin.poiType != PoiType.SHOP

    fun markerElevation(holder: PinMarkerHolder): Float =
        if (holder.model.poi.id == selectedPoiId) SELECTED_ELEVATION else holder.offset

    val locationMarkerElevation: Float get() = SELECTED_ELEVATION + 1f

    /** Adds the marker of a holder that has none yet. */
    fun prepareMarker(holder: PinMarkerHolder) {
        if (holder.clusterMarker != null) return
        val poi = holder.model.poi
        holder.clusterMarker = map.addMarker(
            MarkerOptions().id(poi.id)
                .position(LatLng(poi.latitude, poi.longitude))
                .infoWindowEnable(true)
                .infoWindowAlwaysShow(true)
                .zIndex(markerElevation(holder))
        )
    }

    fun prepareMarkerViews() {
        markerHolders.values.forEach { prepareMarker(it) }
    }

    fun refreshMarker(holder: PinMarkerHolder) {
        holder.clusterMarker?.let { marker ->
            marker.hideInfoWindow()
            marker.showInfoWindow()
        } ?: prepareMarker(holder)
    }

    fun hideMarker(holder: PinMarkerHolder) {
        holder.owner?.let { (it as? View)?.visibility = View.GONE }
    }

    fun updateHighlight(holder: PinMarkerHolder) {
        val highlighted = holder.model.highlighted.value == true
        if (holder.highlighted != highlighted) {
            holder.highlighted = highlighted
            refreshMarker(holder)
        }
    }

    fun shouldHideCallout(holder: PinMarkerHolder): Boolean =
        holder.model.poi.id in hiddenPoiIds || (!isLabelNeeded(holder.model) && holder.model.poi.id != selectedPoiId)

    fun clearOverlays() {
        markerHolders.values.forEach { holder -> (holder.owner as? View)?.visibility = View.GONE }
    }

    fun applyMarkers(holders: List<PinMarkerHolder>, selected: PinMarkerHolder?) {
        holders.forEach { prepareMarker(it) }
        selectedMarkerHolder = selected
    }

    fun syncPoiCards() {
        val selected = selectedPoiId?.let { markerHolders[it] } ?: return
        poiDetailCard.post(PoiCardRevealTask(this, selected.model))
    }

    fun resetPinState() {
        markerHolders.values.forEach { holder ->
            if (holder.model.selected.value == true && holder.model.poi.id != selectedPoiId) {
                holder.model.selected.value = false
            }
        }
    }

    fun updateSelectedPin(state: MapPinState?) {
        val previous = selectedPoiId?.let { markerHolders[it] }
        previous?.model?.selected?.value = false
        selectedPoiId = state?.poi?.id
        selectedMarkerHolder = state?.poi?.id?.let { markerHolders[it] }
        selectedMarker = selectedMarkerHolder
        state?.selected?.value = true
        viewModel.selectedPoi.value = state?.let { SelectedPoi(it.poi.id, it.poi.typeInfo.typeLabel) }
    }

    fun onPinDotTapped(poiId: String) = selectMarker(poiId)

    fun onInfoWindowClicked(markerId: String) = selectMarker(markerId)

    /** Selects the pin of a marker. */
    fun selectMarker(markerId: String?) {
        val holder = markerId?.let { markerHolders[it] } ?: return
        searchModel.selectPin(holder.model, force = true)
    }

    /** Focuses a POI by id: selects its pin, or loads it when it is not on the map. */
    fun focusPoi(poiId: String, animate: Boolean) {
        val holder = markerHolders[poiId]
        if (holder != null) {
            searchModel.selectPin(holder.model, force = true)
            return
        }
        MapV3Client.instance.pin(poiId, targetUserId, sourceKey).enqueue(object : com.sankuai.meituan.retrofit2.h<MapV3DTOs.PinResultDTO> {
            override fun onResponse(call: Call<MapV3DTOs.PinResultDTO>, response: com.sankuai.meituan.retrofit2.Response<MapV3DTOs.PinResultDTO>) {
                val dto = response.body()?.toLegacyPinOrNull() ?: return
                val state = MapPinState.fromPin(dto)
                val newHolder = PinMarkerHolder(state, SELECTED_ELEVATION)
                markerHolders[state.poi.id] = newHolder
                prepareMarker(newHolder)
                searchModel.selectPin(state, force = true)
            }

            override fun onFailure(call: Call<MapV3DTOs.PinResultDTO>, t: Throwable) {
                showLoadError()
            }
        })
    }

    fun selectPoi(poiId: String, animate: Boolean) = focusPoi(poiId, animate)

    /** Clears the selection and closes the card and list. */
    fun resetDetailSelection() {
        searchModel.selectPin(null, force = true)
        hideDetailCard()
    }

    fun clearSelection() = resetDetailSelection()

    fun hideDetailCard() {
        poiDetailCard.visibility = View.GONE
        detailCardLocked = false
    }

    fun setDetailExpanded(expanded: Boolean) {
        detailCardLocked = expanded
    }

    fun hideShopGallery() = hideDetailCard()

    fun showPanel(show: Boolean) {
        poiListSheet.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showPoiListSheet() {
        poiListSheet.visibility = View.VISIBLE
    }

    fun restorePoiListSheet() {
        if (areaSelected || focusedSubPoiCount != null) poiListSheet.visibility = View.VISIBLE
    }

    fun setSheetExpanded(expanded: Boolean) {
        poiListSheet.setExpanded(expanded)
    }

    fun trimVisitOrder() {
        while (visitOrder.size > MAX_VISITS) {
            visitOrder.remove(visitOrder.entries.minByOrNull { it.value }!!.key)
        }
    }

    // ---- callouts ----

    /** The quote source of the list and cards: the target user's map, or the viewer's own. */
    fun createSourceInfo(): ImageLoadHolder.PoiSourceInfo = ImageLoadHolder.PoiSourceInfo(
        source = if (targetUserId != null) ImageLoadHolder.SpoonSource.OTHER else ImageLoadHolder.SpoonSource.MYSELF,
        targetUserName = userName
    )

    /** The label marker view of a pin. */
    fun createLabelView(holder: PinMarkerHolder): com.fenrevik.aiyum.page.mapv3.pin.PinLabelView =
        com.fenrevik.aiyum.page.mapv3.pin.PinLabelView(this)

    /** The info window of a pin: a dot for plain pins, the visited bubble for pins with a type. */
    fun createPinView(holder: PinMarkerHolder): CalloutComponent {
        val state = holder.model
        if (state.pinType == null) {
            return com.fenrevik.aiyum.page.mapv3.pin.PinView(this).also {
                it.onDotTapped = { MapActionFunction(this, holder, 0).invoke() }
            }
        }
        return com.fenrevik.aiyum.page.mapv3.pin.VisitedPinView(this).also {
            it.bind(state, com.fenrevik.aiyum.page.mapv3.pin.VisitedPinBubbleConfig(isLabelNeeded(state), createSourceInfo()))
        }
    }

    /** Creates the callout of a holder and keeps it as the holder's owner. */
    fun createCallout(holder: PinMarkerHolder) {
        holder.owner = createPinView(holder)
    }

    /** The callout of a pin, cached by its id and highlight. */
    fun createCallout(model: MapPinState, highlighted: Boolean): CalloutComponent? {
        val holder = markerHolders[model.poi.id] ?: return null
        return createPinView(holder)
    }

    fun attachCallout(marker: Marker, callout: CalloutComponent) {
        calloutIds.add(marker.id)
    }

    fun refreshCallout(holder: PinMarkerHolder) {
        (holder.owner as? View)?.requestLayout()
    }

    fun syncCallout(holder: PinMarkerHolder) {
        (holder.owner as? View)?.visibility = if (shouldHideCallout(holder)) View.GONE else View.VISIBLE
    }

    fun updateCallout(owner: CalloutComponent, model: MapPinState) {
        (owner as? com.fenrevik.aiyum.page.mapv3.pin.VisitedPinView)?.bind(
            model, com.fenrevik.aiyum.page.mapv3.pin.VisitedPinBubbleConfig(isLabelNeeded(model), createSourceInfo())
        )
    }

    /** Redraws the user card of the list sheet after the user info arrived. */
    fun refreshUserCard() {
        poiListSheet.isProfileAttached = targetUserId != null
        PoiListSheet.updateHeaderLayout(poiListSheet)
    }

    /** The follow button of the user card changed state. */
    fun onFollowStateChanged(user: com.fenrevik.aiyum.data.UserInfoDTO, state: Any?) {
        poiListSheet.profileHeader.updateFollowStatus(if (state == true) 1 else 0)
    }

    /** Shows [poi] as the selected POI of the page; null clears it. */
    fun updateSelectedPoi(poi: MapPinItemBuilder?) {
        viewModel.selectedPoi.value = poi?.let { SelectedPoi(it.poiId, it.typeInfo.typeLabel) }
        if (poi == null) hideDetailCard()
    }

    /** Reloads the pins for the spoon level picked in the spoon tab. */
    fun refreshSpoonFilter() {
        activeFilterKey = (selectedSpoon as? EatRouteMode.CountOption)?.let { "spoonCount_${it.count}" }
        refreshPins()
    }

    // ---- tabs and modes ----

    fun renderTabs(animate: Boolean) {
        searchModel.visibleTabs.value = tabs
    }

    fun persistTabs() {
        previousTabs = tabs
    }

    fun resetTabs() {
        tabs = previousTabs
        renderTabs(false)
    }

    /** A tab was tapped; the bar updates its selection after telling the page, so the pins reload next. */
    fun onTabChanged() {
        handler.post { refreshPins() }
    }

    fun switchMode(newMode: Int) {
        mode = if (newMode == MODE_DEFAULT) Mode.HOME else Mode.USER
        updateModeLayout(true)
        refreshPins()
    }

    fun updateModeLayout(animate: Boolean) {
        tabBar.visibility = if (isSearchActive) View.GONE else View.VISIBLE
    }

    /** Closing the dropdown runs its dismiss listener, which clears it and updates the tab bar. */
    fun dismissModePopup() {
        dropdownOverlay?.dismiss()
    }

    /** The spoon tab's arrow points up while the dropdown is open. */
    fun updateUi() {
        tabBar.setSpoonArrowExpanded(dropdownOverlay != null)
    }

    /** Reloads the pins unless the page is going away. */
    fun safeRefreshData(force: Boolean) {
        if (isFinishing || isDestroyed) return
        refreshMap(force)
    }

    fun enterSearchMode() {
        dismissModePopup()
        hideDetailCard()
    }

    fun setSearchResultMode(listVisible: Boolean) {
        poiListSheet.visibility = if (listVisible) View.VISIBLE else poiListSheet.visibility
    }

    fun setFloatingViewsVisible(visible: Boolean) {
        relocateButton.visibility = if (visible || !isSearchActive) View.VISIBLE else View.GONE
    }

    fun updateLayout() = updateLayout(false)

    fun updateLayout(animate: Boolean) {
        MapV3RelocateAction(this, animate).invoke()
    }

    fun finishEditing() {
        searchSheet.hideKeyboard()
    }

    // ---- camera ----

    fun currentCenter(): LatLng? = if (::map.isInitialized) map.cameraPosition?.target ?: defaultLatLng else defaultLatLng

    fun currentProjection(): Projection = map.projection

    /** Records a new zoom; true when it changed. */
    fun updateZoom(zoom: Float): Boolean {
        if (Math.abs(zoom - currentZoom) < 0.01f) return false
        currentZoom = zoom
        return true
    }

    fun updateCameraState(moving: Boolean) {
        cameraAnimating = moving
    }

    fun afterCameraMove() {
        if (pendingSearch) runPendingSearch()
    }

    fun runPendingSearch() {
        pendingSearch = false
        refreshPins()
    }

    fun applyPendingState() {
        if (pendingSelectionClear) {
            pendingSelectionClear = false
            searchModel.selectPin(null, force = true)
        }
    }

    fun onCameraAnimationFinished() {
        cameraAnimating = false
        if (pendingRefresh) {
            pendingRefresh = false
            refreshPins()
        }
    }

    fun resetViewport() {
        defaultLatLng?.let { map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, defaultZoom)) }
    }

    /** Fits the camera around the pins on the map. */
    fun fitToPois() {
        val points = markerHolders.values.map { LatLng(it.model.poi.latitude, it.model.poi.longitude) }
        if (points.isEmpty()) return
        val lat = points.map { it.latitude }.average()
        val lng = points.map { it.longitude }.average()
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(lat, lng)))
    }

    /** Moves the camera so a circle of [radius] meters around [center] is shown. */
    fun moveCameraToArea(center: LatLng, radius: Int) {
        val metersPerPixel = radius * 2.0 / resources.displayMetrics.widthPixels.coerceAtLeast(1)
        val zoom = (ln(156543.03392 * Math.cos(Math.toRadians(center.latitude)) / metersPerPixel) / ln(2.0)).toFloat()
        cameraAnimating = true
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoom.coerceIn(MIN_ZOOM, MAX_ZOOM)), 300L, MapCameraCallback(this))
    }

    /** Shows the relocate button while the camera is away from the user's location. */
    fun refreshRelocateButton() {
        val location = YumLocationManager.getLastLocation()
        val center = currentCenter()
        val away = location != null && center != null &&
            (Math.abs(location.latitude - center.latitude) > 0.001 || Math.abs(location.longitude - center.longitude) > 0.001)
        relocateButton.visibility = if (away && !isSearchActive) View.VISIBLE else View.GONE
    }

    /** Bottom margin of the relocate button: above the card or the sheet when they are shown. */
    fun computeBottomMargin(): Int {
        val base = SizeUtils.dp(60)
        if (!::poiDetailCard.isInitialized) return base
        return when {
            poiDetailCard.visibility == View.VISIBLE -> base + poiDetailCard.height
            isPoiListOpen -> base + poiListSheet.height / 3
            else -> base
        }
    }

    fun relocate() {
        val location = YumLocationManager.getLastLocation() ?: return
        cameraAnimating = true
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), defaultZoom), 300L, MapCameraCallback(this))
    }

    fun moduleIndexOf(module: Any?): Int = 0

    /** Statistics parameters of a POI card. */
    fun buildPoiParams(poiId: String, index: Int): MutableMap<String, Any> =
        hashMapOf("poi_id" to poiId, "index" to index, "target_user_id" to (targetUserId ?: ""))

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
        pendingFrameCall?.cancel()
        recommendCall?.cancel()
        pendingEnumerate?.cancel()
        mapView.onDestroy()
        super.onDestroy()
    }

    companion object {
        const val CLASS_INIT = 0
        const val MODE_DEFAULT = 0
        const val DEFAULT_ZOOM = 14f
        const val FOCUS_ZOOM = 16f
        const val LABEL_ZOOM = 15f
        const val MIN_ZOOM = 4f
        const val MAX_ZOOM = 19f
        const val SELECTED_ELEVATION = 1000f
        const val MAX_VISITS = 50
        const val MY_LOCATION_ID = "self"

        @JvmField
        var startRadius = 1000

        /** The recommend request for the camera's centre and radius, or null before the map has one. */
        @JvmStatic
        fun buildRecommendRequest(activity: MapV3Activity): MapV3RecommendRequest? {
            val center = activity.currentCenter() ?: return null
            return MapV3RecommendRequest().apply {
                centerLat = center.latitude
                centerLng = center.longitude
                radius = if (activity.currentRadius > 0) activity.currentRadius else startRadius
                targetUserId = activity.targetUserId
                sourceKey = activity.sourceKey
                anchorPoiId = activity.selectedPoiId
                filterKeyList = listOfNotNull(activity.activeFilterKey) + activity.searchModel.selectedTabs.value.orEmpty().map { it.key }
            }
        }

        /** Grows a newly shown pin to full size. */
        @JvmStatic
        fun animatePinAppear(holder: PinMarkerHolder, callout: CalloutComponent, activity: MapV3Activity, poiId: String, view: View) {
            view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200L)
                .withEndAction { activity.appearingPoiIds.remove(poiId) }
                .start()
        }

        /** A pin waiting for its size before appearing. */
        @JvmStatic
        fun onCalloutPreDraw(holder: PinMarkerHolder, callout: CalloutComponent, activity: MapV3Activity, poiId: String, view: View) =
            animatePinAppear(holder, callout, activity, poiId, view)

        /** The lazily built view of the activity: its content root. */
        @JvmStatic
        fun initLazyValue(activity: MapV3Activity): Any = activity.contentRoot
    }
}
