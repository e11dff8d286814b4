/*
 * Builds a full-screen map screen for picking a restaurant position, with a pin image fixed at the
 * screen center and a hint asking the user to drag the map under it. onCreate builds every view in
 * code on one FrameLayout, sets up the map and MapCameraListener, then launches locateCurrent in
 * lifecycleScope. When userLocation is known, addUserLocationMarker turns on the map's location
 * layer with this activity as its LocationSource, draws a self marker chosen by heading, and
 * starts a b_2 instance fed by CompassListener. The lifecycle callbacks forward to MapView and to
 * that b_2 instance.
 */
package com.fenrevik.aiyum.page.addrestaurant

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope

import com.meituan.android.common.locate.MtLocation
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.MapView
import com.sankuai.meituan.mapsdk.maps.business.b_2
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.addrestaurant.PoiLocationDTO
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 添加餐厅地图选点页面
 */
class AddRestaurantMapActivity : AppCompatActivity(), LocationSource {

    /**
     * Created with overseas-map options in onCreate; mtMap is read from it only after
     * setContentView, and moveCameraTo checks that mtMap is initialized before using it.
     */
    lateinit var mapView: MapView
    lateinit var mtMap: MTMap
    lateinit var confirmButton: Button
    lateinit var relocateButton: android.widget.FrameLayout
    lateinit var hintLabelContainer: android.widget.FrameLayout
    lateinit var hintLabel: TextView
    var loadingView: LoadingOverlay? = null

    var poiLocation: PoiLocationDTO? = null

    /**
     * While null, the relocate button ignores taps, activate pushes nothing and
     * addUserLocationMarker logs and returns.
     */
    @JvmField var userLocation: Location? = null
    /**
     * Set to true by moveCameraTo before each programmatic camera move.
     */
    var isCameraAnimating = false
    var isLocating = false
    /**
     * Built in addUserLocationMarker; onResume calls c() on it, onPause and onDestroy call d(),
     * and the null-checked calls skip it until it exists.
     */
    var locationManager: b_2? = null
    /**
     * Starts at DEFAULT_VALUE, 0, so the first self marker uses map_self_right; values below 180
     * pick the right image and all others the left.
     */
    @JvmField var heading: Float = DEFAULT_VALUE.toFloat()
    /**
     * Its tag stores whether heading was below 180 when it was drawn, which records which of the
     * two images it shows.
     */
    @JvmField var userMarker: Marker? = null
    /**
     * Set by activate and cleared by deactivate.
     */
    @JvmField var locationListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Cancelled in onDestroy when set.
     */
    var locationJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content draws behind the status and navigation bars, so the back, relocate and confirm
        // buttons add those bar heights to their margins.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        SystemBarUtils.setTransparentSystemBars(window, true)

        val rootLayout = android.widget.FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.WHITE)
        }

        mapView = MapView(this).apply {
            val options = MapViewOptions().apply {
                useOverseasMap(true)
            }
            setMapViewOptions(options)
            // The MapView gets onCreate(null) here; onResume, onPause and onDestroy forward the
            // rest of its lifecycle.
            onCreate(null)
        }
        rootLayout.addView(
            mapView,
            android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        val backButtonContainer = android.widget.FrameLayout(this).apply {
            val params = android.widget.FrameLayout.LayoutParams(
                SizeUtils.toPx(88),
                SizeUtils.toPx(88)
            )
            params.topMargin = SystemBarUtils.getStatusBarHeight(this@AddRestaurantMapActivity) + SizeUtils.toPx(10)
            params.marginStart = SizeUtils.toPx(30)
            layoutParams = params
            background = createRoundedBackground(Color.WHITE, SizeUtils.toPx(44).toFloat())
            elevation = 8f
            setOnClickListener { finish() }
        }
        val backButton = ImageView(this).apply {
            layoutParams = android.widget.FrameLayout.LayoutParams(
                SizeUtils.toPx(58),
                SizeUtils.toPx(58),
                android.view.Gravity.CENTER
            )
            setImageResource(R.drawable.common_back)
        }
        backButtonContainer.addView(backButton)
        rootLayout.addView(backButtonContainer)

        val pinIcon = ImageView(this).apply {
            val params = android.widget.FrameLayout.LayoutParams(
                SizeUtils.toPx(94),
                SizeUtils.toPx(112),
                android.view.Gravity.CENTER
            )
            // With centered gravity, a negative top margin lifts the pin by SizeUtils.toPx(20)
            // above the exact screen center.
            params.topMargin = -SizeUtils.toPx(20)
            layoutParams = params
            setImageResource(R.drawable.add_res_with_shadow)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        rootLayout.addView(pinIcon)

        hintLabelContainer = android.widget.FrameLayout(this).apply {
            val containerParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                SizeUtils.toPx(80),
                android.view.Gravity.CENTER
            )
            // With centered gravity a bottom margin raises the view, so the hint sits
            // SizeUtils.toPx(112) above center, over the pin.
            containerParams.bottomMargin = SizeUtils.toPx(112)
            layoutParams = containerParams
            background = createRoundedBackground(Color.WHITE, SizeUtils.toPx(40).toFloat())
            elevation = 4f
        }
        val hintText = TextView(this).apply {
            layoutParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER
            ).apply {
                marginStart = SizeUtils.toPx(30)
                marginEnd = SizeUtils.toPx(30)
            }
            text = "拖动地图，确认餐厅位置"
            TextStyleUtil.applyTextStyle(this, 28, 400)
            setTextColor(context.toContextColors().themeColor())
        }
        hintLabel = hintText
        hintLabelContainer.addView(hintLabel)
        rootLayout.addView(hintLabelContainer)

        relocateButton = android.widget.FrameLayout(this).apply {
            val relocateParams = android.widget.FrameLayout.LayoutParams(
                SizeUtils.toPx(80),
                SizeUtils.toPx(80),
                android.view.Gravity.BOTTOM or android.view.Gravity.END
            )
            // The margin stacks the confirm button's own bottom margin (navBar + 12) and height
            // (82) plus a 50 gap, each through SizeUtils.toPx, so this button sits clear above the
            // confirm button.
            val navBarHeight = SystemBarUtils.getNavigationBarHeight(this@AddRestaurantMapActivity)
            // 位于确定按钮上方
            relocateParams.bottomMargin = navBarHeight + SizeUtils.toPx(12) + SizeUtils.toPx(82) + SizeUtils.toPx(50)
            relocateParams.marginEnd = SizeUtils.toPx(30)
            layoutParams = relocateParams
            background = createRoundedBackground(Color.WHITE, SizeUtils.toPx(40).toFloat())
            elevation = 4f
            setOnClickListener {
                // With no known location the tap does nothing.
                val location = userLocation
                if (location != null) {
                    moveCameraTo(location.latitude, location.longitude)
                }
            }
        }
        val relocateIcon = ImageView(this).apply {
            layoutParams = android.widget.FrameLayout.LayoutParams(
                SizeUtils.toPx(80),
                SizeUtils.toPx(80),
                android.view.Gravity.CENTER
            )
            setImageResource(R.drawable.map_relocate)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        relocateButton.addView(relocateIcon)
        rootLayout.addView(relocateButton)

        confirmButton = Button(this).apply {
            val buttonParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.toPx(82),
                android.view.Gravity.BOTTOM
            )
            val navBarHeight = SystemBarUtils.getNavigationBarHeight(this@AddRestaurantMapActivity)
            buttonParams.bottomMargin = navBarHeight + SizeUtils.toPx(12)
            buttonParams.marginStart = SizeUtils.toPx(30)
            buttonParams.marginEnd = SizeUtils.toPx(30)
            layoutParams = buttonParams
            text = "确定"
            TextStyleUtil.applyTextStyle(this, 30, 500)
            setTextColor(context.toContextColors().onThemeColor())
            background = createRoundedBackground(
                context.toContextColors().themeColor(),
                SizeUtils.toPx(40).toFloat()
            )
            // Each tap launches a new confirmLocation coroutine in lifecycleScope, which is
            // cancelled when the activity is destroyed.
            setOnClickListener { lifecycleScope.launch { confirmLocation() } }
        }
        rootLayout.addView(confirmButton)

        // Added last so that, when shown, it covers every other view; it starts hidden.
        loadingView = LoadingOverlay(this).apply {
            layoutParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT
            )
            hide()
        }
        rootLayout.addView(loadingView)

        setContentView(rootLayout)

        mtMap = mapView.map
        mtMap.setCustomMapStylePath("sankuai://tile/style?id=yum1.json")

        // Zoom buttons and compass are hidden and tilt and rotate gestures are off, so the user
        // can only pan and zoom.
        mtMap.uiSettings.setZoomControlsEnabled(false)
        mtMap.uiSettings.setCompassEnabled(false)
        mtMap.uiSettings.setTiltGesturesEnabled(false)
        mtMap.uiSettings.setRotateGesturesEnabled(false)

        mtMap.uiSettings.setLogoScalePosition(2, 0, SizeUtils.toPx(150), 0, 20)

        // The listener receives this activity, so it can reach the fields above.
        mtMap.setOnCameraChangeListener(MapCameraListener(this))

        // Only acts if userLocation is already set at this point; otherwise the map keeps its
        // initial camera here.
        val currentLocation = userLocation
        if (currentLocation != null) {
            moveCameraTo(currentLocation.latitude, currentLocation.longitude)
            addUserLocationMarker()
        }

        // Runs after the map is fully set up, so it can use mtMap.
        lifecycleScope.launch { locateCurrent() }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // c() here pairs with d() in onPause; the map view is resumed first.
        locationManager?.c()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        locationManager?.d()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // The coroutine and b_2 instance are stopped after the MapView is destroyed.
        locationJob?.cancel()
        locationManager?.d()
    }

    /**
     * Stores the map's listener and, when a location is already known, sends it at once wrapped
     * with the current heading in LocationWithBearing.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        val changedListener = listener
        locationListener = changedListener
        val currentLocation = userLocation
        if (currentLocation != null && changedListener != null) {
            changedListener.onLocationChanged(LocationWithBearing(currentLocation, heading))
        }
    }

    override fun deactivate() {
        locationListener = null
    }

    /**
     * 将 MtLocation 转换为 Android 的 Location
     */
    fun toLocation(mtLocation: MtLocation): Location {
        // Only latitude, longitude, accuracy and time are copied; bearing, altitude and speed keep
        // the Location defaults.
        return Location("").apply {
            latitude = mtLocation.latitude
            longitude = mtLocation.longitude
            accuracy = mtLocation.accuracy
            time = mtLocation.time
        }
    }

    /**
     * 移动相机到指定位置
     */
    fun moveCameraTo(latitude: Double, longitude: Double) {
        // Returns without effect if called before onCreate has assigned mtMap.
        if (!::mtMap.isInitialized) {
            return
        }
        isCameraAnimating = true
        val latLng = LatLng(latitude, longitude)
        // Always sets zoom 14, whatever the current zoom.
        mtMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f))
    }

    fun createRoundedBackground(color: Int, radius: Float): android.graphics.drawable.GradientDrawable {
        return android.graphics.drawable.GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius
        }
    }

    /**
     * 添加用户位置标记
     */
    fun addUserLocationMarker() {
        val location = userLocation
        if (location == null) {
            LogHelper.log("AddRestaurantMapActivity", "用户位置为空，无法添加用户位置标记")
            return
        }

        // Makes this activity the map's LocationSource, so activate and deactivate receive and
        // drop the map's listener.
        mtMap.setMyLocationEnabled(true)
        mtMap.setLocationSource(this)

        val waveBitmap = android.graphics.BitmapFactory.decodeResource(
            resources,
            R.drawable.map_heading_wave1
        )
        val radarBitmap = android.graphics.BitmapFactory.decodeResource(
            resources,
            R.drawable.map_heading_wave2
        )

        val iconWidth = SizeUtils.toPx(76)
        val iconHeight = SizeUtils.toPx(80)
        val waveSize = SizeUtils.toPx(52)

        // The wave image is stretched to fill the whole 76 by 80 icon, and the other image to a 52
        // square, all sizes through SizeUtils.toPx.
        val scaledWaveBitmap = android.graphics.Bitmap.createScaledBitmap(
            waveBitmap,
            iconWidth,
            iconHeight,
            true
        )
        val scaledRadarBitmap = android.graphics.Bitmap.createScaledBitmap(
            radarBitmap,
            waveSize,
            waveSize,
            true
        )

        val combinedBitmap = android.graphics.Bitmap.createBitmap(
            iconWidth,
            iconHeight,
            android.graphics.Bitmap.Config.ARGB_8888
        )
        val canvas = android.graphics.Canvas(combinedBitmap)
        canvas.drawBitmap(scaledWaveBitmap, 0f, 0f, null)

        // The smaller image is centered horizontally and aligned to the bottom: in unscaled units
        // x = (76 - 52) / 2 = 12 and y = 80 - 52 = 28.
        val centerX = (iconWidth - waveSize) / 2f
        val centerY = (iconHeight - waveSize).toFloat()
        canvas.drawBitmap(scaledRadarBitmap, centerX, centerY, null)

        mtMap.setMyLocationStyle(MyLocationStyle().apply {
            myLocationType(5)
            myLocationIcon(BitmapDescriptorFactory.fromBitmap(combinedBitmap))
            // Anchor (0.5, 1.0) puts the icon's bottom center, where the smaller image sits, on
            // the location.
            anchor(0.5f, 1.0f)
            strokeColor(Color.TRANSPARENT)
            radiusFillColor(Color.TRANSPARENT)
            strokeWidth(0f)
            // zIndex 102 here and 103 on the self marker keep the self marker drawn above this
            // icon.
            zIndex(102f)
        })

        val latLng = LatLng(location.latitude, location.longitude)

        val selfBitmap = createSelfMarkerBitmap(heading)
        // Removing the previous marker first leaves a single self marker after repeated calls.
        userMarker?.remove()
        userMarker = mtMap.addMarker(
            MarkerOptions()
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .zIndex(103f)
                .icon(BitmapDescriptorFactory.fromBitmap(selfBitmap))
        )
        userMarker?.tag = heading < 180f
        LogHelper.log("AddRestaurantMapActivity", "用户位置标记已添加")

        val compassListener = CompassListener(this)
        // Each call builds a new b_2 with CompassListener and starts it with c(), the same call
        // onResume makes.
        locationManager = b_2(applicationContext, "", compassListener)
        locationManager?.c()
    }

    /**
     * Picks the image by heading, for example 90 gives map_self_right and 180 or 270 gives
     * map_self_left, then decodes it and scales it to 62 by 109 through SizeUtils.toPx on every
     * call.
     */
    fun createSelfMarkerBitmap(heading: Float): android.graphics.Bitmap {
        val resId = if (heading < 180f) {
            R.drawable.map_self_right
        } else {
            R.drawable.map_self_left
        }
        val originalBitmap = android.graphics.BitmapFactory.decodeResource(
            resources,
            resId
        )
        return android.graphics.Bitmap.createScaledBitmap(
            originalBitmap,
            SizeUtils.toPx(62),
            SizeUtils.toPx(109),
            true
        )
    }

    companion object {
        /**
         * Used as the starting heading, converted to Float.
         */
        const val DEFAULT_VALUE = 0
    }
}
