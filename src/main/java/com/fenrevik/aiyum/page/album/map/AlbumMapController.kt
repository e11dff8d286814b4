/*
 * Shows an album's places as tappable pins on a map, with a card area that changes with the
 * selected pin. onCreate builds the view tree, sets up map listeners, adds a pin for the user's
 * last known location when one exists, and then requests the album detail. Data flows from the
 * response through convertData into adaptData, which reconciles the pinHolders map with the new
 * pins and adds markers for new ones. Marker and map clicks go through setSelectedPin into
 * selectPin. selectPin swaps the highlighted pin, shows the shop gallery or the place card, and
 * moves the camera. map and every view are lateinit and assigned in onCreate, so all the other
 * methods must run after it.
 */
package com.fenrevik.aiyum.page.album.map

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.MapView
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.sankuai.meituan.retrofit2.h
import com.fenrevik.aiyum.data.album.AlbumDTO
import com.fenrevik.aiyum.data.map.MapNoteDTO
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.extension.bindMapClick
import com.fenrevik.aiyum.extension.createBlankIcon
import com.fenrevik.aiyum.extension.ColorExtensions.themeColors
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.size.dpToPx as dp
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.model.PlaceInfo
import com.fenrevik.aiyum.model.PoiType
import com.fenrevik.aiyum.operation.AlbumClient
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.map.component.MapPageType
import com.fenrevik.aiyum.page.map.component.MapShopGallery
import com.fenrevik.aiyum.page.map.component.PinLabelView
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.map.model.MapNote
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.poi.PageName
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColor
import java.lang.ref.WeakReference

/**
 * The album id comes from the link's query parameters or from the "albumId" intent extra, resolved
 * in onCreate.
 */
@PortalHost("albumMap")
class AlbumMapController : FragmentActivity() {

    // 状态
    val selfPinId = "self"
    /**
     * Zoom used for the first jump to the user's location and for the locate-self button.
     */
    val zoomLevel = 13f
    @JvmField
    var albumState = AlbumPageViewModel()
    var isFirstLoad = true
    /**
     * Holds the pins most recently converted by AlbumDetailSuccessTask.
     */
    var pinList: List<MapPinDTO> = emptyList()

    @JvmField
    var pinHolders = linkedMapOf<String, PinMarkerHolder>()
    /**
     * Stays null when no last location is available. The locate-self button is shown only while it
     * is set.
     */
    var userLatLng: LatLng? = null
    /**
     * The highlighted pin, or null when nothing is selected. Only selectPin and
     * setSelectedPin(null) change it.
     */
    @JvmField var selectedPin: PinMarkerHolder? = null

    // UI
    lateinit var mapView: MapView
    /**
     * Taken from mapView in onCreate after mapView.onCreate has run.
     */
    lateinit var map: MTMap
    lateinit var headerView: BackTitleBar
    lateinit var filterView: AlbumFilterView
    lateinit var locateButtonView: LinearLayout
    lateinit var locateSelfButton: ImageView
    lateinit var locatePoiButton: LinearLayout
    lateinit var shopGallery: MapShopGallery
    lateinit var placeCard: PinLabelView

    companion object {
        private const val TAG = "AlbumMapController"
    }


    /**
     * Reconciles the markers on the map with a new pin list. Old album pins are removed, the self
     * pin and the selected pin are kept, existing ids are left alone, and missing ids get new
     * markers. Example: holders {self, A, B, D} with B selected and input [A, C]. D is removed, A
     * is skipped, and C is created with z offset 500. The camera is refitted to the input first.
     */
    fun adaptData(pinDTOs: List<MapPinDTO>, isFirst: Boolean) {
        // 更新相机位置
        fitBoundsToPins(pinDTOs)

        // 4. 处理 pinDTOs（不删除 selfPinId）
        LogHelper.log(TAG, "adaptData开始，pinDTOs数量: ${pinDTOs.size}")

        // 4.1 找出需要删除的 pin（不包括 selfPinId）
        val filterPinIds = pinHolders.keys.filter { it != selfPinId }
        // The self id and the selected id are added to the keep set, so they survive even when the
        // response no longer contains them.
        val newPinIds = pinDTOs.map { it.poi.poiId }.toMutableList()
        newPinIds.add(selfPinId)
        selectedPin?.model?.poi?.id?.let { selectedId ->
            newPinIds.add(selectedId)
        }
        val pinsToRemove = filterPinIds.filter { it !in newPinIds }

        // 4.2 删除旧的 pin
        pinsToRemove.forEach { pinId ->
            pinHolders.remove(pinId)?.clearMarkers()
            LogHelper.log(TAG, "移除旧pin: $pinId")
        }

        // 4.3 收集保留的 pin（自身点和当前选中点）
        val keptHolders = mutableListOf<PinMarkerHolder>()
        val keptStates = mutableListOf<MapPinState>()
        pinHolders[selfPinId]?.also { holder ->
            keptHolders.add(holder)
            keptStates.add(holder.model)
        }
        selectedPin?.also { selected ->
            pinHolders[selected.model.poi.id]?.also { holder ->
                keptHolders.add(holder)
                keptStates.add(holder.model)
            }
        }
        // 初始 zIndex，后加入的 pin 依次递减
        var initZIndex = 500f

        // 4.4 添加新的 pinDTOs
        pinDTOs.forEach { pinDTO ->
            val pinId = pinDTO.poi.poiId
            LogHelper.log(TAG, "处理pin: $pinId, 位置: ${pinDTO.poi.location?.latitude}, ${pinDTO.poi.location?.longitude}")

            // 检查是否已存在
            if (pinHolders.containsKey(pinId)) {
                // 已存在则跳过
                LogHelper.log(TAG, "使用已存在的pin: $pinId")
                return@forEach
            }

            // 创建新的 holder
            val poiMapItem = MapPinItemBuilder.build(pinDTO.poi)
            val mapPinState = MapPinState().apply {
                poi = poiMapItem
                poiType = poiMapItem.typeInfo.pt
                // A null notes list becomes an empty list. A null element inside the list throws
                // at the !! assertion.
                notes = pinDTO.notes?.map { MapNote.fromDto(it!!) } ?: emptyList()
            }
            // 给默认zIndex
            val pinItemHolder = PinMarkerHolder(mapPinState, offset = initZIndex--)
            pinHolders[pinId] = pinItemHolder

            // addMarker，使用唯一的 pinId 作为 marker ID
            val addMarker = map.addMarker(
                MarkerOptions()
                    .id(pinId)  // 用 pinId 作为 marker 的唯一标识
                    .position(LatLng(mapPinState.poi.latitude, mapPinState.poi.longitude))
                    .infoWindowEnable(true)
                    .infoWindowAlwaysShow(true)  // 始终显示 InfoWindow
                    .infoWindowAllowOverlap(false)
                    .draggable(false)
                    .icon(createBlankIcon())
            )
            pinItemHolder.clusterMarker = addMarker
            LogHelper.log(TAG, "创建新pin: $pinId, marker: ${pinItemHolder.clusterMarker != null}")
        }

        LogHelper.log(TAG, "adaptData完成，总marker数量: ${pinHolders.size}")

        // 5. 同步 Pin 列表到 ViewModel（供 ShopGallery 和 PlaceCard 使用）
        val pinStates = pinHolders.values.map { it.model }
        // A new model is built on every call, and its pins include every holder, the self pin
        // among them.
        val viewModel = MapSearchModel().apply {
            pins.value = pinStates
        }

        // 6. 监听 selectedPin 变化，同步选中对应的 pin
        viewModel.selectedPin.observeForever(Observer { pin ->
            pin?.poi?.id?.let { pinHolders[it] }?.also { holder ->
                selectPin(holder, false, false)
            }
        })

        // 7. 绑定 ShopGallery 到 ViewModel
        shopGallery.poiDetailReferProvider = { PageName.forMap(albumState.albumId) }
        shopGallery.bind(viewModel, MapPageType.MAP)
        placeCard.observeLabels(viewModel)
    }

    /**
     * Animates the camera to a box around all pins, widened by 0.01 degrees on each side, with
     * 100dp of padding. Example: pins at (31.20, 121.40) and (31.24, 121.48) give corners (31.19,
     * 121.39) and (31.25, 121.49). An empty list leaves the camera and the buttons untouched.
     */
    fun fitBoundsToPins(pins: List<MapPinDTO>) {
        if (pins.isEmpty()) return

        // 计算所有pin的边界
        val lats = pins.map { it.poi.location?.latitude?.toDouble() ?: 0.0 }
        val lngs = pins.map { it.poi.location?.longitude?.toDouble() ?: 0.0 }

        val minLat = lats.minOrNull() ?: 0.0
        val maxLat = lats.maxOrNull() ?: 0.0
        val minLng = lngs.minOrNull() ?: 0.0
        val maxLng = lngs.maxOrNull() ?: 0.0

        // 计算中心点
        val center = LatLng((minLat + maxLat) / 2.0, (minLng + maxLng) / 2.0)

        // 边界外扩量
        val zoomFactor = 0.01

        // 经纬度跨度
        val latDiff = maxOf(maxLat - minLat + zoomFactor, 0.005)
        val lngDiff = maxOf(maxLng - minLng + zoomFactor, 0.005)

        val start = LatLng(minLat - zoomFactor, minLng - zoomFactor)
        val end = LatLng(maxLat + zoomFactor, maxLng + zoomFactor)
        val newLatLngBounds = LatLngBounds.Builder()
            .include(start)
            .include(end)
            .build();

        // The camera is back on the overview, so "back to default view" is hidden, and locate-self
        // is offered only if a user location is known.
        locateSelfButton.isVisible = userLatLng != null
        locatePoiButton.isVisible = false
        // 移动地图
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(newLatLngBounds, 100.dp()))
    }

    /**
     * Null clears the selection and hides both cards without moving the camera. A pin is selected
     * with camera movement and vibration.
     */
    fun setSelectedPin(selectedPin: PinMarkerHolder?) {
        if (selectedPin == null) {
            this.selectedPin?.model?.selected?.value = false
            this.selectedPin = null
            locatePoiButton.isVisible = false
            hideShopGallery()
            hidePlaceCard()
            return
        }
        selectPin(selectedPin, true, true)
    }

    /**
     * Does nothing without a user location. Otherwise it swaps the buttons, so the user can return
     * to the overview with "back to default view".
     */
    fun moveToUserLocation() {
        userLatLng?.let { latLng ->
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))
            locateSelfButton.isGone = true
            locatePoiButton.isVisible = true
        }
    }

    /**
     * Refetches the album for a filter chosen in the filter bar. Only the filter key (null when
     * filterItem is null) and the "map" scene reach the service call. Both outcomes go to
     * ThreadUtil.runWhenActivityAlive, which receives only a WeakReference to this activity.
     */
    fun fetchAlbumDetail(filterItem: FilterItem?) {
        val currentAlbumId = albumState.albumId
        if (currentAlbumId.isEmpty()) return

        val params = mutableMapOf<String, String>().apply {
            put("albumId", currentAlbumId)
            put("scene", "map")
            YumLocationManager.getLastLocation()?.also {
                put("lat", it.latitude.toString())
                put("lng", it.longitude.toString())
            }
            filterItem?.also {
                put("filterKeys", it.key)
            }
        }

        val call = AlbumClient.service.getAlbumDetail(currentAlbumId, params["filterKeys"], "map")
        call.enqueue(object : h<AlbumDTO> {
            override fun onFailure(call: Call<AlbumDTO>, t: Throwable) {
                ThreadUtil.runWhenActivityAlive(WeakReference(this@AlbumMapController),
                    AlbumDetailErrorTask<AlbumMapController>(t))
            }

            override fun onResponse(call: Call<AlbumDTO>, response: Response<AlbumDTO>) {
                ThreadUtil.runWhenActivityAlive(WeakReference(this@AlbumMapController),
                    AlbumDetailSuccessTask<AlbumMapController>(response))
            }
        })
    }

    /**
     * Slides the gallery down by its own height and fades it over 300 ms, then sets it GONE. Until
     * the end action runs it still counts as not gone, so a second call during the animation
     * starts it again.
     */
    fun hideShopGallery() {
        if (shopGallery.isGone) return

        shopGallery.animate()
            .translationY(shopGallery.height.toFloat())
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                shopGallery.visibility = View.GONE
            }
            .start()
    }

    /**
     * Highlights a pin. Pins of type NONE and the already selected pin are ignored, with no
     * vibration and no camera move. The camera animates to the pin in 300 ms whether moveCamera is
     * true or false. The flag only decides whether the "back to default view" button and the cards
     * are updated.
     */
    fun selectPin(currentPin: PinMarkerHolder, moveCamera: Boolean, vibrate: Boolean) {
        val mapPinState = currentPin.model
        if (mapPinState.poiType == PoiType.NONE) {
            return // 无类型的pin不参与选中
        }
        if (currentPin == selectedPin) return  // 保持当前选中状态
        // The previous pin is unhighlighted first, so at most one model has selected set to true.
        selectedPin?.model?.selected?.value = false
        selectedPin = currentPin
        if (vibrate) {
            VibrationHelper.vibrate(2)
        }
        // 设置选中状态
        mapPinState.selected.value = true
        // 隐藏交叉的pin
        currentPin.hideOverlapping(pinHolders.values, map.projection)
        // 显示对应卡片
        if (moveCamera) {
            locatePoiButton.isVisible = true
            // BASE_INFO shows the shop gallery, and LOCATION and WORK_PLACE show the place card.
            // Each branch hides the other card, so at most one is visible. Any other type only
            // gets the highlight and the camera move.
            when (mapPinState.poiType) {
                PoiType.BASE_INFO -> {
                    // 隐藏不同属性的
                    hidePlaceCard()
                    // 显示基础信息卡片
                    if (shopGallery.visibility == View.GONE) {
                        shopGallery.apply {
                            animate()
                                .withStartAction {
                                    visibility = View.VISIBLE
                                    scrollToPin(mapPinState, false)
                                }
                                .translationY(0f)
                                .alpha(1f)
                                .setDuration(300)
                                .start()
                        }
                    } else {
                        shopGallery.scrollToPin(mapPinState, true)
                    }
                }
                PoiType.LOCATION, PoiType.WORK_PLACE -> {
                    // 隐藏不同属性的
                    hideShopGallery()
                    // 显示地点卡片
                    if (placeCard.visibility != View.VISIBLE) {
                        placeCard.apply {
                            animate()
                                .withStartAction {
                                    visibility = View.VISIBLE
                                }
                                .translationY(0f)
                                .alpha(1f)
                                .setDuration(300)
                                .start()
                        }
                    }
                }
                else -> Unit
            }
        }
        // 移动地图到pin位置
        map.animateCamera(
            CameraUpdateFactory.newLatLng(LatLng(currentPin.model.poi.latitude, currentPin.model.poi.longitude)),
            300, null
        )
    }

    /**
     * Mirrors hideShopGallery for the place card: it slides down by its height, fades over 300 ms,
     * and becomes GONE at the end.
     */
    fun hidePlaceCard() {
        if (placeCard.isGone) return
        placeCard.apply {
            animate()
                .translationY(height.toFloat())
                .alpha(0f)
                .setDuration(300)
                .withEndAction { visibility = View.GONE }
                .start()
        }
    }

    /**
     * The order matters. The view tree must exist before mapView.onCreate, and map must be
     * assigned before the self pin is added and before any response can reach adaptData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 创建 UI
        val ankoContext = UI(false) {
            frameLayout {
                backgroundColor = Color.BLACK
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                mapView = MapView(context).apply {
                    // The map view is configured with the overseas map option before it is added
                    // to the layout.
                    var initOption = MapViewOptions().useOverseasMap(true)
                    setMapViewOptions(initOption)
                }
                addView(mapView)
                // 专辑地图页面，自定义Header
                headerView = BackTitleBar(context).apply {
                    visibility = View.VISIBLE
                    onBackButtonClickedListener = { finish() }
                }
                // The header is 88dp plus the status bar height. The filter bar's top margin
                // repeats the same sum so the bar sits directly below the header.
                addView(headerView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    88.dp() + SystemBarUtils.getStatusBarHeight(context)
                ).apply {
                    gravity = Gravity.TOP
                })
                // 筛选栏，位于Header下方
                filterView = AlbumFilterView(context).apply {
                    // Each filter choice sends a new detail request, and its success runs
                    // adaptData again.
                    setOnFilterSelectedListener { filterItem -> fetchAlbumDetail(filterItem) }
                }
                addView(filterView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    116.dp()
                ).apply {
                    topMargin = 88.dp() + SystemBarUtils.getStatusBarHeight(context)
                })
                // The row sits at the bottom-end corner. It holds the locate-self button and the
                // "back to default view" button, which replace each other in most flows.
                locateButtonView = linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                }.lparams(
                    width = FrameLayout.LayoutParams.WRAP_CONTENT,
                    height = FrameLayout.LayoutParams.WRAP_CONTENT
                ) {
                    width = FrameLayout.LayoutParams.WRAP_CONTENT
                    height = FrameLayout.LayoutParams.WRAP_CONTENT
                    gravity = Gravity.BOTTOM or Gravity.END
                    bottomMargin = 60.dp()
                    rightMargin = 30.dp()
                }
                locateSelfButton = ImageView(context).apply {
                    // The drawable is looked up by name at runtime. A missing name gives id 0
                    // rather than a compile error.
                    setImageResource(resources.getIdentifier("map_relocate", "drawable", packageName))
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setOnClickListener { moveToUserLocation() }
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        cornerRadius = 40.dp().toFloat()
                    }
                    isGone = true
                    layoutParams = LinearLayout.LayoutParams(80.dp(), 80.dp())
                }
                locatePoiButton = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    // "back to default view" clears the selection through the same path as tapping
                    // an empty part of the map.
                    setOnClickListener {
                        setSelectedPin(null)
                    }
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        cornerRadius = 40.dp().toFloat()
                    }
                    isGone = true
                    setPadding(24.dp(), 10.dp(), 24.dp(), 10.dp())
                    addView(TextView(context).apply {
                        text = "回默认视图"
                        textColor = themeColors(context).primaryTextColor()
                        TextStyleUtil.setTextSizeDp(this, 28)
                        TextStyleUtil.setTypefaceStyle(this, 400)
                    }, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ))
                }
                locateButtonView.addView(locateSelfButton)
                locateButtonView.addView(locatePoiButton)
                // The gallery and the place card share the bottom edge and start GONE. selectPin
                // and the hide methods decide which one is visible.
                shopGallery = MapShopGallery(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.BOTTOM
                    }
                    visibility = View.GONE
                }
                addView(shopGallery)
                placeCard = PinLabelView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.BOTTOM
                    }
                    visibility = View.GONE
                }
                addView(placeCard)
            }
        }
        setContentView(ankoContext.view)
        // The map view's lifecycle starts here and continues through the onPause, onResume and
        // onDestroy overrides below.
        mapView.onCreate(savedInstanceState)
        // 设置透明状态栏
        SystemBarUtils.setTransparentSystemBars(window, true)
        // 初始化地图
        map = mapView.map.apply {
            uiSettings.apply {
                isZoomControlsEnabled = false
                isTiltGesturesEnabled = false
                isRotateGesturesEnabled = false
            }
            setCustomMapStylePath("sankuai://tile/style?id=yum1.json")
            setInfoWindowAdapter(MarkerInfoWindowAdapter(this@AlbumMapController))
            setOnCameraChangeListener(CameraChangeListener(this@AlbumMapController))
            setOnInfoWindowClickListener(MarkerInfoClickListener(this@AlbumMapController))
            // Returning true consumes the click. A marker id missing from pinHolders is ignored.
            setOnMarkerClickListener { marker -> pinHolders[marker.id]?.let { setSelectedPin(it) }; true }
            setOnMapTouchListener(com.meituan.passport.plugins.SyncUuidSubscriber(this@AlbumMapController))
            // A marker tap selects its holder, and a tap on the empty map clears the selection.
            bindMapClick(this, mapView,
                { marker -> pinHolders[marker.id]?.let { setSelectedPin(it) } },
                { setSelectedPin(null) }
            )
        }

        // 获取用户位置
        YumLocationManager.getLastLocation()?.also { location ->
            val latLng = LatLng(location.latitude, location.longitude)
            userLatLng = latLng
            // 加载自身点
            val placeInfo = PlaceInfo().apply {
                id = selfPinId
                longitude = location.longitude
                latitude = location.latitude
            }
            // Only id and coordinates are set on placeInfo, so the other copied fields keep their
            // defaults.
            val poiMapItem = MapPinItemBuilder().apply {
                id = placeInfo.id
                longitude = placeInfo.longitude
                latitude = placeInfo.latitude
                name = placeInfo.name
                address = placeInfo.region
                city = placeInfo.city
                category = placeInfo.category
                distance = placeInfo.distance
            }
            val mapPinState = MapPinState().also { mapPinState ->
                mapPinState.poi = poiMapItem
            }
            val pinItem = PinMarkerHolder(mapPinState).apply {
                pinHolders[selfPinId] = this
            }
            // The marker id is selfPinId, so tapping the self pin resolves to this holder through
            // pinHolders.
            val addMarker = map.addMarker(
                MarkerOptions()
                    .id(selfPinId)
                    .position(userLatLng!!)
                    .anchor(0.5f, 1.0f)   // 自己的pin点用针头类型
                    .infoWindowEnable(true)
                    .infoWindowAlwaysShow(true)
                    .infoWindowAllowOverlap(true)
                    .icon(createBlankIcon())
            )
            addMarker.showInfoWindow()
            pinItem.clusterMarker = addMarker
            // 移动地图镜头
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng!!, zoomLevel))
            // 显示定位按钮
            locateSelfButton.isVisible = true
        }
        // 获取专辑ID并加载数据
        var albumId = intent.data?.let { uri ->
            (PortalLink.parse(uri)?.params?.get(PortalLink.QueryKey.ALBUM_ID) as String?)
        } ?: intent.getStringExtra("albumId") ?: ""
        if (albumId.isEmpty()) {
            LogHelper.log(TAG, "albumId is empty")
            finish()
        } else {
            LogHelper.log(TAG, "加载专辑数据，albumId: $albumId")
            // The first load sends no filter, and its response goes to AlbumLoadCallback instead
            // of the task classes below.
            val call = AlbumClient.service.getAlbumDetail(albumId, null, "map")
            call.enqueue(AlbumLoadCallback(this))
        }

        // When a location exists, this re-reads it and animates to it. As a result, the page opens
        // with "back to default view" shown instead of locate-self.
        YumLocationManager.getLastLocation()?.also { location ->
            userLatLng = LatLng(location.latitude, location.longitude)
            moveToUserLocation()
        }
    }

    /**
     * The map view is destroyed after the activity's own onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    /**
     * 将接口返回的 AlbumDTO 转换为 MapPinDTO 列表
     */
    fun convertData(albumDTO: AlbumDTO): List<MapPinDTO> {
        val mapPoiInfoMap = albumDTO.albumExtraDTO?.mapPoiInfo ?: emptyMap()
        val pinDTOs = mutableListOf<MapPinDTO>()

        LogHelper.log(TAG, "convertData开始，poiList数量: ${albumDTO.poiList?.size}, mapPoiInfo数量: ${mapPoiInfoMap.size}")

        albumDTO.poiList?.forEach { poiItem ->
            val poiId = poiItem.poiInfo.poiId

            // 从mapPoiInfo中获取对应的POI信息
            val mapPoiDTO = mapPoiInfoMap[poiId]
            if (mapPoiDTO == null) {
                LogHelper.log(TAG, "跳过pin: $poiId, 没有对应的mapPoiInfo")
                return@forEach
            }

            // 创建MapPinDTO
            val pinDTO = MapPinDTO()
            pinDTO.poi = mapPoiDTO
            pinDTO.wished = poiItem.wishStatus == 1  // 1为想去

            // 创建MapNoteDTO
            val noteDTO = MapNoteDTO().apply {
                noteId = poiItem.noteId.orEmpty()
                // A missing spoon count becomes degree 0, and missing note id or reason text
                // become empty strings.
                degree = poiItem.spoonInfo?.count ?: 0
                content = poiItem.recommendReason.orEmpty()

                // 创建Author
                val authorInfo = poiItem.userInfo
                val authorDTO = MapNoteDTO.Author().apply {
                    userId = authorInfo.yumUserId
                    userName = authorInfo.name
                    userAvatar = authorInfo.avatarUrl
                    verificationUrl = authorInfo.certificationUrl

                    // 从userTags中获取第一个tag作为用户主页tag
                    tag = authorInfo.userTags?.firstOrNull()?.tag.orEmpty()
                }

                author = authorDTO
            }

            pinDTO.notes = listOf(noteDTO)
            pinDTOs.add(pinDTO)

            LogHelper.log(TAG, "转换pin: $poiId, 位置: ${mapPoiDTO.location?.latitude}, ${mapPoiDTO.location?.longitude}")
        }

        LogHelper.log(TAG, "convertData完成，转换后的pinDTOs数量: ${pinDTOs.size}")
        return pinDTOs
    }

    /**
     * Casts the received activity to AlbumMapController, which throws for any other Activity type.
     * A null body leaves albumState, pinList and the map unchanged.
     */
    class AlbumDetailSuccessTask<T : Activity>(
        private val response: Response<AlbumDTO>
    ) : ThreadUtil.ActivityCallback<Activity> {
        override fun onActivity(activity: Activity) {
            with(activity as AlbumMapController) {
                // 更新 albumState
                response.body()?.let {
                    albumState.updatePois(it)
                    val mapPinDTOs = convertData(it)
                    pinList = mapPinDTOs
                    adaptData(pinList, true)
                }
            }
        }
    }

    /**
     * Only logs the error. Pins, cards and camera stay as they were.
     */
    class AlbumDetailErrorTask<T : Activity>(private val t: Throwable) : ThreadUtil.ActivityCallback<Activity> {
        override fun onActivity(activity: Activity) {
            with(activity as AlbumMapController) {
                LogHelper.log(TAG, "刷新失败: $t")
            }
        }
    }
}
