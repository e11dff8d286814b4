package com.fenrevik.aiyum.page.addrestaurant

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.meituan.android.yoda.fragment.RoutingClickListener
import com.meituan.android.yoda.fragment.face.FaceActionClickListener
import com.meituan.android.yoda.fragment.face.FaceClickListener
import com.meituan.passport.ActionClickListener
import com.meituan.passport.ActionClickListener4
import com.meituan.passport.DispatchClickListener
import com.meituan.passport.DispatchingClickListener
import com.meituan.passport.login.fragment.LoginFragmentBinder
import com.meituan.passport.login.fragment.LoginFragmentCallbacks
import com.meituan.passport.onekeylogin.DelayedActionRunnable
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.addrestaurant.PoiLocationWithCoordinate
import com.fenrevik.aiyum.data.addrestaurant.RegisterPoiRequest
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.feature.dialog.DialogRunnable
import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import kotlinx.coroutines.launch

/**
 * Adds a restaurant that the app doesn't know (iyum://addRestaurant?addRestaurantSource=): its
 * name, its place picked on the map (AddRestaurantMapActivity), an address and an optional photo.
 * Submitting uploads the photo, then posts poi/registerpoi; success shows SubmitSuccessView.
 */
@PortalHost("addRestaurant")
class YumAddRestaurantActivity : AppCompatActivity(), StatisticsPage {

    lateinit var scrollView: ScrollView
    lateinit var nameEditText: EditText
    lateinit var addressEditText: EditText
    lateinit var placeholderImageView: ImageView
    lateinit var deleteBarView: View
    lateinit var submitButton: TextView
    private lateinit var nameCountLabel: TextView
    private lateinit var addressCountLabel: TextView
    private lateinit var nameClearButton: View
    private lateinit var addressClearButton: View
    private lateinit var locationLabel: TextView
    var loadingView: LoadingOverlay? = null
    var presenter: SubmitSuccessView? = null
    @JvmField var mediaPicker: MediaPicker? = null

    /** Local path of the picked photo; null without one. */
    var photoUrl: String? = null
    var latitude: String = ""
    var longitude: String = ""
    var source: String = ""

    /** Receives the place picked on the map. */
    val locationLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            LoginFragmentBinder(this).onActivityResult(result)
        }

    override fun getCid(): String = "c_yum_add_restaurant"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        source = intent.data?.getQueryParameter("addRestaurantSource").orEmpty()
        val root = FrameLayout(this).apply {
            setBackgroundColor(Color.WHITE)
            setOnTouchListener(DispatchTouchListener(this@YumAddRestaurantActivity, 0))
        }
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(SizeUtils.dp(30), SystemBarUtils.getStatusBarHeight(this@YumAddRestaurantActivity), SizeUtils.dp(30), SizeUtils.dp(30))
        }
        content.addView(ImageView(this).apply {
            setImageResource(R.drawable.common_back)
            setOnClickListener(DispatchClickListener(this@YumAddRestaurantActivity, 4))
        }, LinearLayout.LayoutParams(SizeUtils.dp(58), SizeUtils.dp(58)).apply { topMargin = SizeUtils.dp(16) })
        content.addView(label("添加餐厅", 44, 600))

        content.addView(label("餐厅名称", 30, 500), topMargin(40))
        nameEditText = field("请输入餐厅名称")
        nameCountLabel = label("0/45", 22, 400)
        nameClearButton = clearButton(DispatchingClickListener(this, 3))
        content.addView(row(nameEditText, nameClearButton, nameCountLabel), topMargin(16))
        nameEditText.addTextChangedListener(DescriptionLimitWatcher(this))
        nameEditText.onFocusChangeListener = RestaurantFocusListener(this)

        content.addView(label("餐厅位置", 30, 500), topMargin(40))
        locationLabel = label("点击在地图上选择", 28, 400).apply {
            background = fieldBackground()
            setPadding(SizeUtils.dp(24), SizeUtils.dp(24), SizeUtils.dp(24), SizeUtils.dp(24))
            setOnClickListener(ActionClickListener4(this@YumAddRestaurantActivity, 4))
        }
        content.addView(locationLabel, topMargin(16))

        content.addView(label("详细地址", 30, 500), topMargin(40))
        addressEditText = field("请输入详细地址（选填）")
        addressCountLabel = label("0/100", 22, 400)
        addressClearButton = clearButton(FaceClickListener(this, 3))
        content.addView(row(addressEditText, addressClearButton, addressCountLabel), topMargin(16))
        addressEditText.addTextChangedListener(NameLimitWatcher(this))
        addressEditText.onFocusChangeListener = AddressFocusListener(this)

        content.addView(label("餐厅照片", 30, 500), topMargin(40))
        val photoFrame = FrameLayout(this)
        placeholderImageView = ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.add_res_placeholder)
            setOnClickListener(RoutingClickListener(this@YumAddRestaurantActivity, 5))
        }
        photoFrame.addView(placeholderImageView, FrameLayout.LayoutParams(SizeUtils.dp(200), SizeUtils.dp(200)))
        deleteBarView = label("删除", 24, 400).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99000000.toInt())
            visibility = View.GONE
            setOnClickListener(FaceActionClickListener(this@YumAddRestaurantActivity, 4))
        }
        photoFrame.addView(deleteBarView, FrameLayout.LayoutParams(SizeUtils.dp(200), SizeUtils.dp(44), Gravity.BOTTOM))
        content.addView(photoFrame, topMargin(16))

        scrollView = ScrollView(this).apply { addView(content) }
        root.addView(scrollView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            bottomMargin = SizeUtils.dpToPx(114) + SystemBarUtils.getNavigationBarHeight(this@YumAddRestaurantActivity)
        })
        submitButton = label("提交", 32, 500).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(41).toFloat()
                setColor(getColor(R.color.primary_text))
            }
            setOnClickListener(ActionClickListener(this@YumAddRestaurantActivity, 4))
        }
        root.addView(submitButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dpToPx(82), Gravity.BOTTOM).apply {
            leftMargin = SizeUtils.dp(30); rightMargin = SizeUtils.dp(30)
            bottomMargin = SizeUtils.dpToPx(12) + SystemBarUtils.getNavigationBarHeight(this@YumAddRestaurantActivity)
        })
        loadingView = LoadingOverlay(this).apply { visibility = View.GONE }
        root.addView(loadingView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)
        // Keeps the focused field above the keyboard.
        ViewCompat.setOnApplyWindowInsetsListener(root, LoginFragmentCallbacks(this))

        updatePlaceholders()
        updateNameCount()
        updateAddressCount()
        updateNameClearButton()
        updateAddressClearButton()
        updateSubmitButton()
    }

    private fun label(text: String, size: Int, weight: Int) = TextView(this).apply {
        this.text = text
        setTextColor(getColor(R.color.primary_text))
        TextStyleUtil.applyTextStyle(this, size, weight)
    }

    private fun fieldBackground() = GradientDrawable().apply {
        cornerRadius = SizeUtils.dp(20).toFloat()
        setColor(0xFFF5F5F7.toInt())
    }

    private fun field(hint: String) = EditText(this).apply {
        this.hint = hint
        background = null
        setTextColor(getColor(R.color.primary_text))
        TextStyleUtil.applyTextStyle(this, 28, 400)
    }

    private fun clearButton(listener: View.OnClickListener) = TextView(this).apply {
        text = "×"
        gravity = Gravity.CENTER
        setTextColor(getColor(R.color.gray_text))
        TextStyleUtil.applyTextStyle(this, 32, 400)
        setOnClickListener(listener)
    }

    private fun row(edit: EditText, clear: View, count: TextView) = LinearLayout(this).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = fieldBackground()
        setPadding(SizeUtils.dp(24), SizeUtils.dp(8), SizeUtils.dp(24), SizeUtils.dp(8))
        addView(edit, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(clear, LinearLayout.LayoutParams(SizeUtils.dp(44), SizeUtils.dp(44)))
        addView(count)
    }

    private fun topMargin(margin: Int) = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply { topMargin = SizeUtils.dp(margin) }

    /** Name present, place picked, and both texts within their limits. */
    fun isFormValid(): Boolean {
        val nameLen = nameEditText.text?.length ?: 0
        val addrLen = addressEditText.text?.length ?: 0
        return nameLen in 1..45 && latitude.isNotEmpty() && longitude.isNotEmpty() && addrLen <= 100
    }

    fun updatePlaceholders() {
        nameEditText.hint = if (nameEditText.text.isNullOrEmpty()) "请输入餐厅名称" else ""
        addressEditText.hint = if (addressEditText.text.isNullOrEmpty()) "请输入详细地址（选填）" else ""
    }

    fun updateSubmitButton() {
        submitButton.alpha = if (isFormValid()) 1f else 0.4f
    }

    fun updateNameCount() {
        nameCountLabel.text = "${nameEditText.text?.length ?: 0}/45"
    }

    fun updateAddressCount() {
        addressCountLabel.text = "${addressEditText.text?.length ?: 0}/100"
    }

    fun updateNameClearButton() {
        nameClearButton.visibility = if (nameEditText.hasFocus() && !nameEditText.text.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    fun updateAddressClearButton() {
        addressClearButton.visibility = if (addressEditText.hasFocus() && !addressEditText.text.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /** Shows the picked photo at [path]. */
    fun showPhoto(path: String) {
        photoUrl = path
        placeholderImageView.loadImage("file://$path")
        deleteBarView.visibility = View.VISIBLE
    }

    /** Posts the restaurant; [imageUrl] is the uploaded photo's link, or null. */
    fun submitRestaurant(imageUrl: String?) {
        val request = RegisterPoiRequest(
            poiName = nameEditText.text?.toString()?.trim(),
            poiLat = latitude,
            poiLng = longitude,
            address = addressEditText.text?.toString()?.trim(),
            poiTopImgUrls = imageUrl?.let { listOf(it) }
        )
        lifecycleScope.launch {
            val result = YumNetworkService.create(AddRestaurantService::class.java).registerPoi(request).awaitCallSafely()
            if (result != null && result.values.all { it }) {
                DialogRunnable(this@YumAddRestaurantActivity, 1).run()
            } else {
                DelayedActionRunnable(this@YumAddRestaurantActivity, 1).run()
            }
        }
    }

    companion object {
        /** The map page's answer: the picked place and its address. */
        @JvmStatic
        fun handleActivityResult(activity: YumAddRestaurantActivity, result: ActivityResult) {
            if (result.resultCode != RESULT_OK) return
            val location = result.data?.getParcelableExtra<PoiLocationWithCoordinate>("location") ?: return
            activity.latitude = location.poiLat
            activity.longitude = location.poiLng
            val address = location.poiLocation.address.orEmpty()
            activity.locationLabel.text = if (address.isNotEmpty()) address else "${location.poiLat}, ${location.poiLng}"
            if (activity.addressEditText.text.isNullOrEmpty() && address.isNotEmpty()) {
                activity.addressEditText.setText(address)
            }
            activity.updatePlaceholders()
            activity.updateSubmitButton()
        }
    }
}
