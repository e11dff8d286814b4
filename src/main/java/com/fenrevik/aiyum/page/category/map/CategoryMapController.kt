/*
 * Shows a full-screen map of the restaurants on one ranking list. It opens either for a rankId
 * taken from the launch URI or, when fromPersonalRanking is "true", for the personal ranking.
 * onCreate builds the views in code, sets up the map and its listeners, adds a self-location pin
 * and starts a network load. Each successful response is converted into MapPinDTO lists, stored in
 * pinList and passed to adaptPinData, which reconciles the markers held in pinMarkers and rebinds
 * the bottom gallery and place card. Taps on markers, gallery cards or empty map go through
 * setSelectedPin, which tracks a single selectedPin and switches the bottom panels and locate
 * buttons. A choice in the filter bar reloads the rank data.
 */
package com.fenrevik.aiyum.page.category.map

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.meituan.android.common.locate.MtLocation
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.MapView
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.QueryMap
import com.fenrevik.aiyum.data.PersonalRankingDTO
import com.fenrevik.aiyum.data.RankFilterDTO
import com.fenrevik.aiyum.data.RankInfoDTO
import com.fenrevik.aiyum.data.YumCategoryDTO
import com.fenrevik.aiyum.data.map.MapNoteDTO
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.data.map.MapPoiDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.bindMapClick
import com.fenrevik.aiyum.extension.createBlankIcon
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.dp as dp2px
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.model.PlaceInfo
import com.fenrevik.aiyum.model.PoiType
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.map.component.MapPageType
import com.fenrevik.aiyum.page.map.component.MapShopGallery
import com.fenrevik.aiyum.page.map.component.PinLabelView
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import com.fenrevik.aiyum.page.poi.PageName

import java.lang.ref.WeakReference

import kotlin.math.max

import org.jetbrains.anko.UI
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent

/**
 * 品类地图控制器
 */
@PortalHost("categoryMap")
class CategoryMapController : FragmentActivity() {

    // 地图组件
    private lateinit var mapView: MapView
    /**
     * Set from mapView.map in onCreate; every marker, camera move and projection lookup in this
     * class goes through it, so none of those methods may run before onCreate has assigned it.
     */
    lateinit var map: MTMap
    private lateinit var navBar: CategoryTitleBar
    /**
     * Hidden on the personal-ranking entry; otherwise its selection writes
     * viewModel.selectedFastFilter, which bindModel observes in order to reload the rank data.
     */
    private lateinit var filterCollection: CategoryFilterRecyclerView

    // 地图按钮
    private lateinit var locateButtonView: LinearLayout
    /**
     * Recenters on the user; shown only while currentLocation is known and the camera is not
     * already centred there by moveToSelfLocation.
     */
    lateinit var locateSelfButton: ImageView
    /**
     * Pill button that fits the camera back to all pins in pinList; shown after moving to the self
     * location or selecting a pin, and hidden by moveCameraToBounds and by clearing the selection.
     */
    lateinit var locatePoiButton: LinearLayout
    
    // Shop Gallery (底部 POI 卡片列表)
    lateinit var shopGallery: MapShopGallery
    
    // 单个 POI 预览卡片
    lateinit var placeCard: PinLabelView

    // 位置管理
    var currentLocation: LatLng? = null
    /**
     * Shared key for the self-location entry, used both as its pinMarkers key and as its marker
     * id; adaptPinData leaves it out of the removal pass, so the self pin survives every reload.
     */
    val selfPinId = "self"
    /**
     * Zoom level for both the initial moveCamera in onCreate and moveToSelfLocation.
     */
    private val defaultZoom: Float = 13.0f

    // ViewModel 数据状态
    var viewModel: AlbumPageViewModel = AlbumPageViewModel()
    var isFirstLoad = true
    /**
     * Guards bindModel so the selectedFastFilter observer is added once, even though bindModel
     * runs after every successful load.
     */
    private var filterObserverRegistered = false

    // 数据管理
    var rankId: String = ""
    /**
     * Set only when the launch URI's fromPersonalRanking parameter equals exactly "true"; it
     * selects the personal-ranking request, hides the filter bar and keeps rank numbers off the
     * pins.
     */
    var fromPersonalRanking: Boolean = false // 标记是否从个人必吃榜进入
    /**
     * Pins from the latest successful load; the locate-POI button refits the camera to these, and
     * wish toggles in the gallery are written back into its entries.
     */
    var pinList: List<MapPinDTO> = emptyList()
    /**
     * Insertion-ordered map from POI id to holder. Keys equal the marker ids set through
     * MarkerOptions.id, which is why a marker click can find its holder by marker.id; the
     * insertion order is also the order of the states handed to the gallery.
     */
    @JvmField var pinMarkers = linkedMapOf<String, PinMarkerHolder>()
    // POI 当前序号映射
    var poiCurrentNo = mutableMapOf<String, Int>()
    /**
     * The single selected pin, or null; in this class only selectPin and setSelectedPin(null)
     * change it, and adaptPinData keeps its marker even when new data no longer lists it.
     */
    @JvmField
    var selectedPin: PinMarkerHolder? = null

    /**
     * Created lazily on first use, which is either the filter request in onCreate or the first
     * rank request in loadRankData.
     */
    val service: CategoryRankingFilterService by lazy { YumNetworkService.create(CategoryRankingFilterService::class.java) }

    // 个人必吃榜 Retrofit 服务
    interface PersonalRankingService {
        /**
         * Called with an empty query map through createWithLocation, so this request carries no
         * rankId.
         */
        @GET("/api/persrank/getPersonalRanking")
        fun getPersonalRanking(@QueryMap params: Map<String, String>): Call<PersonalRankingDTO>
    }

    /**
     * In this class both endpoints are called with a single rankId query parameter.
     */
    interface CategoryRankingFilterService {
        @GET("/api/rank/getrankfilter")
        fun getRankFilter(@QueryMap params: Map<String, String>): Call<RankFilterDTO>

        @GET("/api/rank/rankinfo")
        fun getRecommendPoiList(@QueryMap params: Map<String, String>): Call<RankInfoDTO>
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Turns a rank response into pins and, as a side effect, fills controller.poiCurrentNo
         * with each POI's rank number; loadRankData clears that map first, so numbers from an
         * earlier list do not linger. Items lacking poiInfo or userInfo are skipped and produce
         * neither a pin nor a number.
         */
        @JvmStatic
        fun convertRankData(controller: CategoryMapController, rankInfo: RankInfoDTO): List<MapPinDTO> {
            val pinDTOs = mutableListOf<MapPinDTO>()
            LogHelper.log("CategoryMapController", "convertData开始，poiList数量: ${rankInfo.poiList?.size}")

            // 遍历 rankInfo
            rankInfo.poiList?.forEachIndexed { index, rankPoi ->
                val poiInfo = rankPoi.poiInfo ?: return@forEachIndexed
                val userInfo = rankPoi.userInfo ?: return@forEachIndexed

                // The fallback number uses the position in the full poiList, skipped items
                // included: if item 0 has no userInfo and item 1 has no currentNo, item 1 is
                // numbered 2.
                val poiId = poiInfo.poiId
                // 保存序号映射（如果 currentNo 为空，使用 index + 1 作为默认值）
                controller.poiCurrentNo[poiId] = rankPoi.currentNo ?: (index + 1)

                // 创建 PoiDTO
                val poi = MapPoiDTO().apply {
                    this.poiId = poiId
                    poiName = poiInfo.poiName ?: ""
                    poiFullName = poiInfo.poiName ?: ""
                    poiImage = poiInfo.poiImg ?: ""
                    categoryName = poiInfo.category ?: ""

                    // 设置位置信息
                    location = MapPoiDTO.Location().apply {
                        // Coordinates are stored as strings here, and moveCameraToBounds parses
                        // them back to Double.
                        latitude = poiInfo.lat.toString()
                        longitude = poiInfo.lng.toString()
                        city = poiInfo.city ?: ""
                        area = poiInfo.region ?: ""
                    }

                    // 设置商家信息
                    businessInfo = MapPoiDTO.BusinessInfo().apply {
                        avgPrice = poiInfo.avgPrice ?: ""
                    }

                    // 设置品类
                    yumCate = YumCategoryDTO().apply {
                        this.type = "shop" // 品类地图统一为 shop 类型
                    }
                }

                // 创建 MapPinDTO
                val pinDTO = MapPinDTO().apply {
                    this.poi = poi
                    // Only a wishStatus whose integer value is 1 counts as wished; null or any
                    // other value gives false.
                    this.wished = rankPoi.wishStatus?.toInt() == 1
                    // Each pin carries exactly one note, built from the recommendation reason and
                    // the recommending user's profile; the user's first tag, if there is one,
                    // becomes the author tag.
                    this.notes = listOf(
                        MapNoteDTO().apply {
                            noteId = ""
                            degree = 0
                            content = rankPoi.recommendReason ?: ""
                            author = MapNoteDTO.Author().apply {
                                userId = userInfo.yumUserId
                                userName = userInfo.name
                                userAvatar = userInfo.avatarUrl
                                verificationUrl = userInfo.certificationUrl
                                tag = userInfo.userTags?.firstOrNull()?.tag ?: ""
                            }
                        }
                    )
                }

                pinDTOs.add(pinDTO)
                LogHelper.log("CategoryMapController", "转换pin: ${poiId}, 名称: ${poiInfo.poiName}")
            }

            LogHelper.log("CategoryMapController", "convertData完成，转换后的pinDTOs数量: ${pinDTOs.size}")

            return pinDTOs
        }
    }

    /**
     * The steps run in a fixed order: read the launch URI, build the layout, set up the map, add
     * the self pin, then start loading. Map setup needs the lateinit views, setupSelfLocation
     * needs currentLocation, and the load decision needs rankId and fromPersonalRanking.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 处理 Intent 参数
        intent?.data?.let { uri ->
            val rankIdParam = uri.getQueryParameter("rankId")
            // A missing or empty rankId leaves the field as an empty string, which later routes
            // onCreate away from the filter request.
            if (!rankIdParam.isNullOrEmpty()) {
                rankId = rankIdParam
                LogHelper.log("CategoryMapController", "从 Intent 获取到 rankId: $rankId")
            }
            
            // 检查是否从个人必吃榜进入
            val fromPersonalRankingParam = uri.getQueryParameter("fromPersonalRanking")
            fromPersonalRanking = fromPersonalRankingParam == "true"
            if (fromPersonalRanking) {
                LogHelper.log("CategoryMapController", "从个人必吃榜页面进入")
            }
        }

        // Anko's UI builder creates the view tree. Views added later sit above earlier ones, so
        // the bottom gallery and place card draw over the map and the locate buttons.
        val ui = UI {
            frameLayout {
                setBackgroundColor(Color.BLACK)
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

                // 地图视图
                mapView = MapView(context).also {
                    it.setMapViewOptions(MapViewOptions().useOverseasMap(true))
                }
                addView(mapView)

                // 顶部导航栏
                navBar = CategoryTitleBar(context).apply {
                    visibility = View.VISIBLE
                    onBackButtonClickedListener = {
                        finish()
                    }
                }
                // The title bar spans the status bar height plus 88 dp, so its content clears the
                // transparent status bar that is set up below.
                addView(navBar, FrameLayout.LayoutParams(matchParent, SystemBarUtils.getStatusBarHeight(context) + 88.dp2px).apply {
                    gravity = Gravity.TOP
                })

                // 筛选栏
                filterCollection = CategoryFilterRecyclerView(context).apply {
                    setOnFilterSelectedListener { filter ->
                        viewModel.selectedFastFilter.value = filter
                    }
                }
                addView(filterCollection, FrameLayout.LayoutParams(matchParent, 116.dp2px).apply {
                    // The filter bar starts exactly where the title bar ends, using the same
                    // status bar plus 88 dp offset.
                    topMargin = SystemBarUtils.getStatusBarHeight(context) + 88.dp2px
                })

                // 按钮容器 (定位功能)
                locateButtonView = linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                }.also {
                    it.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        // Anchored to the bottom-right corner, 60 dp up and 30 dp in, and holding
                        // the two locate buttons side by side.
                        gravity = Gravity.END or Gravity.BOTTOM
                        bottomMargin = 60.dp2px
                        rightMargin = 30.dp2px
                    }
                }

                // 定位图标
                locateSelfButton = ImageView(context).apply {
                    // The icon is looked up by resource name at run time; getIdentifier returns 0
                    // when no drawable has that name.
                    setImageResource(resources.getIdentifier("map_relocate", "drawable", packageName))
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setOnClickListener { moveToSelfLocation() }
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        // A corner radius of half the 80 dp size turns the white background into a
                        // circle.
                        cornerRadius = 40.dp2px.toFloat()
                    }
                    visibility = View.GONE
                    layoutParams = LinearLayout.LayoutParams(80.dp2px, 80.dp2px)
                }

                locatePoiButton = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    // Refits the camera to the current pinList; moveCameraToBounds then hides this
                    // button, and shows the self button when a location is known.
                    setOnClickListener { moveCameraToBounds(pinList) }
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        cornerRadius = 40.dp2px.toFloat()
                    }
                    visibility = View.GONE
                }.also { layout ->
                    layout.setPadding(24.dp2px, 10.dp2px, 24.dp2px, 10.dp2px)

                    val textView = TextView(layout.context).apply {
                        text = "回默认视图"
                        setTextColor(ColorExtensions.colors(context).textColor())
                        TextStyleUtil.setTextSizeDp(this, 28)
                        TextStyleUtil.setTypefaceStyle(this, 400)
                    }

                    layout.addView(textView, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ))
                }

                // Added in this order, so the self button sits to the left of the POI button.
                locateButtonView.addView(locateSelfButton)
                locateButtonView.addView(locatePoiButton)
                
                // Shop Gallery (底部 POI 卡片列表)
                shopGallery = MapShopGallery(context).apply {
                    // Starts GONE; selectPin slides it in for pins whose PoiType ordinal is 0, and
                    // hideShopGallery slides it out.
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.BOTTOM
                    }
                    visibility = View.GONE
                }
                addView(shopGallery)
                
                // 单个 POI 预览卡片
                placeCard = PinLabelView(context).apply {
                    // Also starts GONE; used instead of the gallery for pins whose PoiType ordinal
                    // is 1 or 2.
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

        setContentView(ui.view)

        // The map view's own lifecycle starts here, after setContentView; onResume, onPause and
        // onDestroy below forward the later stages.
        mapView.onCreate(savedInstanceState)
        SystemBarUtils.setTransparentSystemBars(window, true)

        // 地图初始化
        map = mapView.map.apply {
            // Zoom buttons, tilt and rotation are turned off, so the camera stays flat and is
            // moved only by pan and pinch gestures and by the code in this class.
            uiSettings.apply {
                setZoomControlsEnabled(false)
                setTiltGesturesEnabled(false)
                setRotateGesturesEnabled(false)
            }
            setCustomMapStylePath("sankuai://tile/style?id=yum1.json")

            setInfoWindowAdapter(CategoryMapInfoWindowAdapter(this@CategoryMapController))
            setOnCameraChangeListener(CategoryMapCameraListener(this@CategoryMapController))
            setOnInfoWindowClickListener(CategoryMapInfoWindowListener(this@CategoryMapController))

            // Finds the holder by marker id, which matches the pinMarkers key; a marker without a
            // holder is ignored. Returning true marks the click as handled here.
            setOnMarkerClickListener { marker ->
                pinMarkers[marker.id]?.let { setSelectedPin(it) }
                true
            }

            // 地图触摸监听
            setOnMapTouchListener {
                // Once a location is known, any touch on the map brings back the self button that
                // moveToSelfLocation hid.
                if (currentLocation != null) {
                    locateSelfButton.visibility = View.VISIBLE
                }
            }

            // The first callback selects the holder of a tapped marker; the second clears the
            // selection, which hides both bottom panels and the locate-POI button.
            bindMapClick(this, mapView, { marker -> pinMarkers[marker.id]?.let { setSelectedPin(it) } }, { setSelectedPin(null) })
        }

        // currentLocation is set before setupSelfLocation because that method reads it with !!.
        // moveCamera jumps without animation, so the map opens centred on the user.
        YumLocationManager.getLastLocation()?.also {
            currentLocation = LatLng(it.latitude, it.longitude)
            setupSelfLocation(it)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation!!, defaultZoom))
            locateSelfButton.visibility = View.VISIBLE
        }

        // 如果从个人必吃榜进入，隐藏筛选栏
        if (fromPersonalRanking) {
            filterCollection.visibility = View.GONE
        }

        LogHelper.log("CategoryMapController","加载品类地图数据")
        
        // 如果从个人必吃榜进入，直接加载榜单数据，不加载筛选数据
        if (fromPersonalRanking) {
            // Personal-ranking entry: loadRankData forwards to loadPersonalRanking.
            loadRankData()
        } else {
            // 加载筛选数据 - 需要有效的 rankId
            if (rankId.isEmpty()) {
                LogHelper.log("CategoryMapController","rankId 为空，无法加载筛选数据")
                // With an empty rankId this call only logs and returns, so no pins are loaded on
                // this path.
                loadRankData()
            } else {
                // The filter response goes to RankFilterCallback, which is given this controller.
                service.getRankFilter(mutableMapOf("rankId" to rankId)).enqueue(RankFilterCallback(this@CategoryMapController))
            }
        }

        // 定位
        YumLocationManager.getLastLocation()?.let { location ->
            currentLocation = LatLng(location.latitude, location.longitude)
            // Runs after the load has started; it animates to the user at zoom 13 and swaps the
            // locate buttons. A response that arrives later refits the camera to the pins through
            // adaptPinData.
            moveToSelfLocation()
        }
    }

    /**
     * Adds the self pin. A PlaceInfo carrying only the id and coordinates is copied into a
     * MapPinItemBuilder, wrapped in a MapPinState and a PinMarkerHolder, stored under selfPinId
     * and given a marker. A null location adds nothing. The marker position comes from
     * currentLocation, so that field must already be set.
     */
    private fun setupSelfLocation(location: MtLocation?) {
        location?.let {
            val selfPlaceInfo = PlaceInfo().apply {
                id = selfPinId
                latitude = it.latitude
                longitude = it.longitude
            }

            val mapPoi = MapPinItemBuilder().apply {
                id = selfPlaceInfo.id
                latitude = selfPlaceInfo.latitude
                longitude = selfPlaceInfo.longitude
                name = selfPlaceInfo.name
                category = selfPlaceInfo.category
                price = selfPlaceInfo.price
                distance = selfPlaceInfo.distance
                reviewCount = selfPlaceInfo.reviewCount
            }

            // 创建自身位置的 MapPinState
            val selfPinState = MapPinState(poi = mapPoi)
            val markerHolder = PinMarkerHolder(selfPinState).also {
                pinMarkers[selfPinId] = it
            }

            // Anchor (0.5, 1.0) puts the bottom centre of the icon on the coordinate; unlike the
            // POI markers, this marker's info window may overlap others.
            val selfMarker = map.addMarker(
                MarkerOptions()
                    .id(selfPinId)
                    .position(currentLocation!!)
                    .anchor(0.5f, 1.0f)
                    .infoWindowEnable(true)
                    .infoWindowAlwaysShow(true)
                    .infoWindowAllowOverlap(true)
                    .icon(createBlankIcon())
            )
            // Opens the info window at once instead of waiting for a click.
            selfMarker.showInfoWindow()

            // Links the new map marker to the holder stored in pinMarkers.
            markerHolder.clusterMarker = selfMarker
        }
    }

    /**
     * 加载个人必吃榜数据
     */
    fun loadPersonalRanking() {
        // Fetches the personal ranking and, on success, fills the view model, converts the items
        // and rebuilds the markers. A null body changes nothing, and a failure is only logged.
        YumNetworkService.createWithLocation(PersonalRankingService::class.java).getPersonalRanking(mutableMapOf()).enqueue(
            object : Callback<PersonalRankingDTO> {
                override fun onResponse(
                    call: Call<PersonalRankingDTO>,
                    response: Response<PersonalRankingDTO>
                ) {
                    ThreadUtil.runWhenActivityAlive(WeakReference(this@CategoryMapController)) { localActivity ->
                        response.body()?.let { personalRanking ->
                            // 更新页面标题
                            localActivity.viewModel.albumId = personalRanking.id
                            // The title is fixed text here rather than taken from the response.
                            localActivity.viewModel.title.postValue("个人必吃餐厅")
                            localActivity.viewModel.description.postValue(personalRanking.preface)
                            localActivity.viewModel.coverImageUrl = personalRanking.coverUrl ?: ""
                            
                            // 保存 rankId（使用个人必吃榜的 id）
                            if (localActivity.rankId.isEmpty()) {
                                // An id already given by the launch URI is kept; the response id
                                // fills rankId only when it is empty. The gallery's refer provider
                                // reads rankId.
                                localActivity.rankId = personalRanking.id
                            }
                            
                            // 转换个人必吃榜数据为地图POI数据
                            val pinDTOs = localActivity.convertPersonalRankingData(personalRanking)
                            localActivity.pinList = pinDTOs
                            // bindModel runs before adaptPinData on every success; it skips the
                            // filter setup on this path because fromPersonalRanking is true.
                            localActivity.bindModel(localActivity)
                            // poiCurrentNo is not cleared on this path; adaptPinData ignores it
                            // while fromPersonalRanking is set.
                            localActivity.adaptPinData(localActivity.pinList, true)
                        }
                    }
                }

                override fun onFailure(call: Call<PersonalRankingDTO>, t: Throwable) {
                    ThreadUtil.runWhenActivityAlive(WeakReference(this@CategoryMapController)) { _ ->
                        LogHelper.log("CategoryMapController","加载个人必吃榜数据失败: ${t.message}")
                    }
                }
            }
        )
    }

    /**
     * 转换个人必吃榜数据为地图POI数据
     */
    private fun convertPersonalRankingData(personalRanking: PersonalRankingDTO): List<MapPinDTO> {
        // Builds one pin for each personal ranking item that has both coordinates. The
        // recommending user is not part of this data, so the note's author fields are left empty.
        val pinDTOs = mutableListOf<MapPinDTO>()
        LogHelper.log("CategoryMapController", "convertPersonalRankingData开始，poiList数量: ${personalRanking.poiList.size}")

        personalRanking.poiList.forEach { personalRankingItem ->
            val poiInfo = personalRankingItem.poiInfo
            val poiId = poiInfo.id
            
            // 检查经纬度
            if (poiInfo.lat == null || poiInfo.lng == null) {
                LogHelper.log("CategoryMapController", "POI ${poiId} 缺少经纬度信息，跳过")
                return@forEach
            }

            // 创建 PoiDTO
            val poi = MapPoiDTO().apply {
                this.poiId = poiId
                poiName = poiInfo.name
                poiFullName = poiInfo.name
                poiImage = poiInfo.imageUrl
                categoryName = poiInfo.categoryName ?: ""

                // 设置位置信息
                location = MapPoiDTO.Location().apply {
                    latitude = poiInfo.lat.toString()
                    longitude = poiInfo.lng.toString()
                    city = poiInfo.cityName ?: ""
                    area = poiInfo.regionName ?: ""
                }

                // 设置商家信息
                businessInfo = MapPoiDTO.BusinessInfo().apply {
                    avgPrice = poiInfo.avgPriceText ?: ""
                }

                // 设置品类
                yumCate = YumCategoryDTO().apply {
                    this.type = "shop"
                }
            }

            // 创建 MapPinDTO
            val pinDTO = MapPinDTO().apply {
                this.poi = poi
                // A missing poiInteraction counts as not wished.
                this.wished = personalRankingItem.poiInteraction?.wished ?: false
                this.notes = listOf(
                    MapNoteDTO().apply {
                        noteId = ""
                        degree = 0
                        // The note text falls back to matchIntro only when matchScoreDesc is
                        // empty.
                        content = personalRankingItem.matchScoreDesc.ifEmpty {
                            personalRankingItem.matchIntro
                        }
                        author = MapNoteDTO.Author().apply {
                            userId = ""
                            userName = ""
                            userAvatar = ""
                            verificationUrl = ""
                            tag = ""
                        }
                    }
                )
            }

            pinDTOs.add(pinDTO)
            LogHelper.log("CategoryMapController", "转换pin: ${poiId}, 名称: ${poiInfo.name}")
        }

        LogHelper.log("CategoryMapController", "convertPersonalRankingData完成，转换后的pinDTOs数量: ${pinDTOs.size}")
        return pinDTOs
    }

    /**
     * 加载榜单数据
     */
    fun loadRankData() {
        // The rank request needs a non-empty rankId. Without one, nothing is requested, except on
        // the personal-ranking entry, whose request needs none.
        if (rankId.isEmpty() && !fromPersonalRanking) {
            LogHelper.log("CategoryMapController","rankId 为空，无法加载榜单数据")
            return
        }

        // 如果从个人必吃榜进入，使用个人必吃榜接口
        if (fromPersonalRanking) {
            loadPersonalRanking()
            return
        }

        // 否则使用普通榜单接口
        service.getRecommendPoiList(mutableMapOf("rankId" to rankId)).enqueue(
            object : Callback<RankInfoDTO> {
                override fun onResponse(
                    call: Call<RankInfoDTO>,
                    response: Response<RankInfoDTO>
                ) {
                    // Results are applied only through the live activity handed back by
                    // runWhenActivityAlive; a null body changes nothing.
                    ThreadUtil.runWhenActivityAlive(WeakReference(this@CategoryMapController)) { localActivity ->
                        response.body()?.let { rankInfo ->
                            // 每次加载榜单数据时清空序号映射，确保只显示当前榜单的序号
                            localActivity.poiCurrentNo.clear()
                            // 更新页面标题
                            localActivity.viewModel.albumId = rankInfo.rankId ?: ""
                            // Title and description go through postValue, so their observers see
                            // them on a later main-thread pass; albumId and coverImageUrl are
                            // plain fields that are set immediately.
                            localActivity.viewModel.title.postValue(rankInfo.title)
                            localActivity.viewModel.description.postValue(rankInfo.description)
                            localActivity.viewModel.coverImageUrl = rankInfo.coverImageUrl ?: ""
                            // 保存 rankId（如果还没有）
                            if (localActivity.rankId.isEmpty()) {
                                // Fills rankId only if none came from the launch URI.
                                localActivity.rankId = rankInfo.rankId ?: ""
                            }
                            // convertRankData refills poiCurrentNo, and adaptPinData reads it to
                            // set each pin's number.
                            val pinDTOs = convertRankData(localActivity, rankInfo)
                            localActivity.pinList = pinDTOs
                            // The observer that bindModel registers calls loadRankData again on
                            // each FilterItem selection, so this callback can run many times;
                            // filterObserverRegistered keeps bindModel from adding that observer
                            // twice.
                            localActivity.bindModel(localActivity)
                            localActivity.adaptPinData(localActivity.pinList, true)
                        }
                    }
                }

                // A failure only logs; markers from any earlier load stay on the map.
                override fun onFailure(call: Call<RankInfoDTO>, t: Throwable) {
                    ThreadUtil.runWhenActivityAlive(WeakReference(this@CategoryMapController)) { _ ->
                        LogHelper.log("CategoryMapController","加载榜单数据失败: ${t.message}")
                    }
                }
            }
        )
    }

    /**
     * 适配数据到地图标记
     * 
     * @param pinDTOs 新的 pin 数据列表
     */
    fun adaptPinData(pinDTOs: List<MapPinDTO>, selectInside: Boolean) {
        // 移动相机到合适位置，适应所有标记
        moveCameraToBounds(pinDTOs)
        // Reconciles the markers with pinDTOs. Markers no longer listed are removed, listed pins
        // that already exist are kept and renumbered, and missing ones are added. The gallery is
        // then rebound to everything in pinMarkers. The camera refit above is started before any
        // marker changes.
        LogHelper.log("CategoryMapController", "adaptData开始，pinDTOs数量: ${pinDTOs.size}")

        // The self pin is left out here and added to the targets, so it is never removed.
        val existingPinIds = pinMarkers.keys.filter { it != selfPinId }
        val newPinIds = pinDTOs.map { it.poi.poiId } + selfPinId
        // A selected pin is kept even if the new list lacks it, so the open card or gallery still
        // has a marker behind it.
        val targetPinIds = if (selectedPin?.model?.poi?.id != null)
            newPinIds + selectedPin!!.model.poi.id!!
        else
            newPinIds

        // 移除不再需要的标记
        existingPinIds.filter { it !in targetPinIds }.forEach { pinId ->
            val pinState = pinMarkers.remove(pinId)
            // The holder leaves pinMarkers and its markers are cleared together, so no key is left
            // pointing at a cleared marker.
            pinState?.clearMarkers()
            LogHelper.log("CategoryMapController", "移除旧pin: $pinId")
        }

        // 保留自身位置和选中项
        val holderOnMap = mutableListOf<PinMarkerHolder>()
        val modelOnMap = mutableListOf<MapPinState>()

        // 保留自身位置标记
        pinMarkers[selfPinId]?.let { selfMarker ->
            holderOnMap.add(selfMarker)
            modelOnMap.add(selfMarker.model)
        }

        // 保留选中项
        selectedPin?.let { selected ->
            val selectedMarker = pinMarkers[selected.model.poi.id]
            if (selectedMarker != null) {
                holderOnMap.add(selectedMarker)
                modelOnMap.add(selectedMarker.model)
            }
        }

        // 新建标记的优先级依次递减
        var priority = 500f

        // 添加新 pin（考虑品类地图的序号）
        pinDTOs.forEach { pinDTO ->
            val poiId = pinDTO.poi.poiId
            LogHelper.log("CategoryMapController", "处理pin: ${poiId}, 位置: ${pinDTO.poi.location?.latitude}, ${pinDTO.poi.location?.longitude}")
            // An existing pin keeps its marker and priority. Only its number is refreshed from
            // poiCurrentNo, and that refresh gives null when this list has no number for the POI.
            if (pinMarkers.containsKey(poiId)) {
                // 如果使用已存在的pin，更新序号（仅当不从个人必吃榜进入时）
                val existingHolder = pinMarkers[poiId]
                if (!fromPersonalRanking && existingHolder != null) {
                    existingHolder.model.spoonCount = poiCurrentNo[poiId]
                }
                LogHelper.log("CategoryMapController", "使用已存在的pin: $poiId")
                return@forEach
            }

            // fromPin builds the state; on the personal-ranking path spoonCount keeps whatever
            // fromPin gave it.
            val newState = MapPinState.fromPin(pinDTO).apply {
                // 如果从个人必吃榜进入，不设置序号
                if (!fromPersonalRanking) {
                    spoonCount = poiCurrentNo[poiId]
                }
            }
            val poi = newState.poi
            // Each new pin gets a descending offset: the first new pin gets 500, the next 499,
            // then 498. Existing pins return before the decrement, so they use up no value.
            PinMarkerHolder(newState, offset = priority.toFloat()).also {
                pinMarkers[poiId] = it

                // 创建 Marker Icon
                val icon = createBlankIcon()
                
                // The marker id is the POI id, so a marker click maps back to this holder.
                it.clusterMarker = map.addMarker(
                    MarkerOptions()
                        .id(poiId)
                        .position(LatLng(poi.latitude, poi.longitude))
                        .infoWindowEnable(true) // 启用 InfoWindow 以显示标签
                        .infoWindowAlwaysShow(true) // 标签一直显示，不需要点击
                        .infoWindowAllowOverlap(false) // 避免标签重叠
                        .draggable(false)
                        .icon(icon)
                )
                LogHelper.log("CategoryMapController", "创建新pin: ${poiId}, marker: ${it.clusterMarker != null}")
            }
            priority -= 1
        }

        LogHelper.log("CategoryMapController", "adaptData完成，总marker数量: ${pinMarkers.size}")

        // 重新初始化 shopGallery 以使用新的 pinMarkers
        val poiList = pinMarkers.values.map { it.model }
        // A fresh MapSearchModel is made on every call. It lists the state of every holder in
        // pinMarkers order, the self pin and any retained selection included.
        val modelPage = MapSearchModel().also { model ->    
            model.filter.value = poiList

            // An empty search hint hides the place card.
            model.searchHint.observeForever {
                if (it.isEmpty()) {
                    placeCard.visibility = View.GONE
                }
            }
        }

        // The lambda reads rankId each time it is called, so it sees a rankId that a response
        // fills in later.
        shopGallery.poiDetailReferProvider = { PageName.forMap(rankId) }
        shopGallery.bind(modelPage, MapPageType.CATEGORY)
        
        // A card's navigation click selects the holder of the model's selectedPin by the same path
        // as a marker tap; a null selectedPin does nothing.
        shopGallery.onCardNavigationClickListener = {
            modelPage.selectedPin.value?.let { pinState -> setSelectedPin(pinMarkers[pinState.poi.id]) }
        }
        // Keeps pinList in step with wish changes made in the gallery; an unknown poiId is
        // ignored.
        shopGallery.onWishStatusChangedListener = { poiId, wished ->
            pinList.firstOrNull { it.poi.poiId == poiId }?.wished = wished
        }
        
        // 绑定数据到 placeCard
        placeCard.observeLabels(modelPage)
    }

    /**
     * 移动相机到合适位置，适应所有标记
     */
    fun moveCameraToBounds(pinDTOs: List<MapPinDTO>) {
        // With no pins, the camera and both locate buttons are left as they are.
        if (pinDTOs.isEmpty()) return

        val lats = pinDTOs.map { it.poi.location?.latitude?.toDouble() ?: 0.0 }
        val lngs = pinDTOs.map { it.poi.location?.longitude?.toDouble() ?: 0.0 }

        val minLat = lats.minOrNull() ?: 0.0
        val maxLat = lats.maxOrNull() ?: 0.0
        val minLng = lngs.minOrNull() ?: 0.0
        val maxLng = lngs.maxOrNull() ?: 0.0

        // 计算中心点
        val centerLat = (minLat + maxLat) / 2.0
        val centerLng = (minLng + maxLng) / 2.0
        val centerLocation = LatLng(centerLat, centerLng)

        // 计算范围
        val latitudeDif = (maxLat - minLat) + 0.01
        val longitudeDif = (maxLng - minLng) + 0.01

        // 设置最小经纬度范围，避免缩放得太近
        val minLatitudeDif = 0.005
        val minLongitudeDif = 0.005
        val finalLatitudeDif = max(latitudeDif, minLatitudeDif)
        val finalLongitudeDif = max(longitudeDif, minLongitudeDif)

        // 使用 LatLngBounds 更新相机
        val southwest = LatLng(minLat - 0.01, minLng - 0.01)
        // The box is the pins' extent widened by 0.01 degrees on each side. Example: pins at
        // (31.20, 121.40) and (31.24, 121.48) give a south-west corner of (31.19, 121.39) and a
        // north-east corner of (31.25, 121.49). A single pin gives a 0.02-degree box centred on
        // it.
        val northeast = LatLng(maxLat + 0.01, maxLng + 0.01)
        val latLngBounds = LatLngBounds.Builder()
            .include(southwest)
            .include(northeast)
            .build()

        // The fitted view counts as the default view, so the POI button hides, and the self button
        // shows only when a location is known.
        locateSelfButton.visibility = if (currentLocation != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        locatePoiButton.visibility = View.GONE

        // 较好的 padding 值以确保所有 pin 都能看到
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100.dp2px))
    }

    /**
     * 选中指定的 Pin
     */
    fun selectPin(pinHolder: PinMarkerHolder, showAnchor: Boolean, resetOverlapping: Boolean) {
        // 无类型的 pin 不可选中
        if (pinHolder.model.poiType == PoiType.NONE) {
            return
        }

        // 如果点击的是已经选中的 pin，不做任何处理
        if (pinHolder == selectedPin) {
            // Picking the current holder again changes nothing and does not move the camera.
            return
        }

        // 取消之前的选择状态（必须在赋值新 pin 之前读取 selectedPin）
        val previousSelectedPin = selectedPin
        // The old selection must be read before selectedPin is reassigned below; its selected flag
        // turns false before the new one turns true.
        if (previousSelectedPin?.model != null) {
            previousSelectedPin.model.selected.value = false
        }

        // 更新选中状态
        selectedPin = pinHolder

        if (resetOverlapping) {
            // setSelectedPin always passes true, so every selection made through it vibrates.
            VibrationHelper.vibrate(2)
        }
        // The flag is set before hideOverlapping, which receives every holder in pinMarkers, the
        // self pin included, together with the map's current projection.
        pinHolder.model.selected.value = true

        // 处理与选中 pin 重叠的 pins
        pinHolder.hideOverlapping(pinMarkers.values, map.projection)

        if (showAnchor) {
            // Shown so the user can return to the fitted view of all pins.
            locatePoiButton.visibility = View.VISIBLE
            
            // 根据 poi 类型显示不同的卡片
            val pinState = pinHolder.model
            // The panel is chosen by the ordinal of poiType: 0 uses the gallery, and 1 or 2 the
            // place card. Any other ordinal shows neither panel but still moves the camera.
            when (pinState.poiType.ordinal) {
                0 -> {
                    // 隐藏单个POI详情卡片
                    hidePlaceCard()
                    
                    // 显示或更新 MapShopGallery
                    if (shopGallery.visibility == View.GONE) {
                        // When the gallery is hidden, its start action makes it visible and jumps
                        // to the pin without animation; it then slides up and fades in over 300
                        // ms. When it is already shown, it scrolls to the pin with animation
                        // instead.
                        shopGallery.animate()
                            .withStartAction {
                                shopGallery.visibility = View.VISIBLE
                                shopGallery.scrollToPin(pinState, false)
                            }
                            .translationY(0f)
                            .alpha(1f)
                            .setDuration(300)
                            .start()
                    } else {
                        // 如果已经显示，更新选中状态以同步 UI 并触发平移
                        shopGallery.scrollToPin(pinState, true)
                    }
                }
                1, 2 -> {
                    // 隐藏 MapShopGallery
                    hideShopGallery()
                    
                    // 显示单个POI详情卡片
                    if (placeCard.visibility != View.VISIBLE) {
                        // The card is made visible and bound to the pin at the start of its 300 ms
                        // slide-in.
                        placeCard.animate()
                            .withStartAction {
                                placeCard.visibility = View.VISIBLE
                                placeCard.bindPin(pinState)
                            }
                            .translationY(0f)
                            .alpha(1f)
                            .setDuration(300)
                            .start()
                    }
                }
            }
        }
        
        // 移动地图到选中 pin
        val pin = pinHolder.model
        val poi = pin.poi
        // newLatLng keeps the current zoom; the camera pans over 300 ms with no completion
        // callback.
        val pinLatLng = LatLng(poi.latitude, poi.longitude)
        
        // 动画移动到选中 pin，保持当前缩放级别
        map.animateCamera(
            CameraUpdateFactory.newLatLng(pinLatLng),
            300,
            null
        )
    }

    /**
     * 设置选中的 Pin
     */
    fun setSelectedPin(pinHolder: PinMarkerHolder?) {
        // Null clears the selection and hides the POI button and both panels; a holder is selected
        // with its panel shown and with vibration.
        if (pinHolder == null) {
            // 取消选中
            selectedPin?.model?.selected?.value = false
            selectedPin = null

            locatePoiButton.visibility = View.GONE
            hideShopGallery()
            hidePlaceCard()
        } else {
            selectPin(pinHolder, true, true)
        }
    }

    /**
     * 隐藏 MapShopGallery
     */
    private fun hideShopGallery() {
        // A view that is already GONE has nothing to hide. Visibility turns GONE only when the 300
        // ms slide-down ends, so a check made during the animation still sees the gallery as
        // shown.
        if (shopGallery.visibility == View.GONE) {
            return
        }

        // Sliding down by its own height leaves translationY set; the show animation in selectPin
        // brings it back to 0.
        shopGallery.animate()
            .translationY(shopGallery.height.toFloat())
            .alpha(0f)
            .setDuration(300)
            .withEndAction { shopGallery.visibility = View.GONE }
            .start()
    }

    /**
     * 隐藏 PlaceCard
     */
    private fun hidePlaceCard() {
        if (placeCard.visibility == View.GONE) {
            return
        }
        
        // Same slide-down and fade as the gallery; visibility turns GONE only at the end.
        placeCard.animate()
            .translationY(placeCard.height.toFloat())
            .alpha(0f)
            .setDuration(300)
            .withEndAction { placeCard.visibility = View.GONE }
            .start()
    }

    /**
     * Binds the title bar and, except on the personal-ranking path, the filter bar to the view
     * model. It runs after every successful load; the filter observer is added only once.
     */
    private fun bindModel(activity: CategoryMapController) {
        val navBar = activity.navBar
        activity.viewModel.title.observeForever {
            navBar.titleText.text = it
        }

        // 如果从个人必吃榜进入，不设置筛选栏（因为筛选栏已隐藏）
        if (!activity.fromPersonalRanking) {
            val selectedFilter = activity.viewModel
            // The filter bar receives the whole view model as its selectedFilter.
            activity.filterCollection.selectedFilter = selectedFilter

            activity.filterCollection.filterAdapter.let { adapter ->
                adapter.items = selectedFilter.fastFilters
                adapter.selectedItem = selectedFilter.selectedFastFilter.value
                // Items and the selected item are refreshed on every call; the adapter is attached
                // to the recycler only the first time.
                adapter.notifyDataSetChanged()

                if (activity.filterCollection.adapter == null) {
                    activity.filterCollection.adapter = adapter
                }
            }
            // Posted so the scroll back to the start runs after the new items are laid out.
            activity.filterCollection.post { activity.filterCollection.scrollTo(0, 0) }

            // 观察筛选选中状态
            if (!activity.filterObserverRegistered) {
                activity.filterObserverRegistered = true
                activity.viewModel.selectedFastFilter.observeForever { selectedItem ->
                    if (selectedItem is FilterItem) {
                        // Only FilterItem values trigger a reload; any other value, null included,
                        // is ignored. The reload uses the same rankId.
                        activity.loadRankData() // 重新加载数据
                    }
                }
            }
        }
    }


    /**
     * Does nothing when no location is known. Otherwise it zooms to the location at defaultZoom
     * and swaps the buttons, because the view is now centred on the user.
     */
    private fun moveToSelfLocation() {
        currentLocation?.let { center ->
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, defaultZoom))
            locateSelfButton.visibility = View.GONE
            locatePoiButton.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Each map view lifecycle call is forwarded after the activity's own callback.
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }
}
