/*
 * Builds a map marker made of a fixed place-icon bubble stacked above a POI name label, and
 * reports their sizes to the map code through CalloutComponent. The init block creates both views
 * inside a horizontally centred vertical container and stores them in the lateinit fields. The
 * getters, bind and getFrame all read those fields, so none of them can run before construction
 * finishes. bind sets the name text. getFrame measures each view on demand and returns a
 * CalloutFrame whose label part is zero when ZoomLabelController reports labels hidden.
 */
package com.fenrevik.aiyum.page.map.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.component.OutlinedTextView
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.map.model.MapPinState
import org.jetbrains.anko.verticalLayout

/**
 * POI 地点标记气泡
 *
 * 竖向排列：气泡视图（地点图标）+ POI 名字标签。
 *
 * 实现 [CalloutComponent] 接口。
 */
@SuppressLint("ViewConstructor")
class PoiCalloutView(context: Context) : FrameLayout(context), CalloutComponent {

    // ==================== 气泡视图 ====================

    private lateinit var calloutView: PinFrameLayout
    private lateinit var poiNameText: OutlinedTextView

    override fun getCallout(): View = calloutView
    override fun getLabel(): View = poiNameText
    /**
     * The bubble is reported visible in every case; only the label depends on ZoomLabelController.
     */
    override fun isCalloutVisible(): Boolean = true

    // ==================== 数据绑定 ====================

    fun bind(model: MapPinState) {
        poiNameText.text = model.poi.name
        // Visibility is set again on every bind, so a reused view takes the controller's state at
        // bind time.
        ZoomLabelController.applyLabelVisibility(poiNameText)
    }

    // ==================== 测量信息 ====================

    override fun getFrame(): CalloutFrame {
        // A zero width or height is taken to mean the bubble has not been measured yet;
        // UNSPECIFIED specs then let it report its natural size before any layout pass has run.
        if (calloutView.measuredWidth == 0 || calloutView.measuredHeight == 0) {
            calloutView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        
        // 仅标签受可见性条件控制；气泡始终可见
        val labelVisible = ZoomLabelController.isLabelVisible()
        // Visibility is applied here too, so the label's shown state matches the sizes returned in
        // this frame.
        ZoomLabelController.applyLabelVisibility(poiNameText)
        val labelW: Int
        val labelH: Int
        // When hidden, the label contributes 0 by 0, so callers size the marker from the bubble
        // alone.
        if (labelVisible) {
            // Measured only when first needed; the maxWidth and maxLines set in init cap the
            // result at 192dp wide and two lines.
            if (poiNameText.measuredWidth == 0 || poiNameText.measuredHeight == 0) {
                poiNameText.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
            }
            labelW = poiNameText.measuredWidth
            labelH = poiNameText.measuredHeight
        } else {
            labelW = 0
            labelH = 0
        }
        
        // The bubble size is its measured size only; the 37dp top margin and the 29dp side margins
        // are not included.
        return CalloutFrame(calloutView.measuredWidth, calloutView.measuredHeight, labelW, labelH)
    }

    // ==================== 初始化 ====================

    init {
        layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

        // 竖向线性容器：气泡视图 + POI 名字标签
        verticalLayout {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

            // 气泡视图（地点图标）
            calloutView = PinFrameLayout(context).apply {
                elevation = 10f
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    topMargin = SizeUtils.dp(37)
                    leftMargin = SizeUtils.dp(29)
                    rightMargin = SizeUtils.dp(29)
                }
                addView(ImageView(context).apply {
                    setImageResource(R.drawable.map_marker_place)
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    layoutParams = FrameLayout.LayoutParams(SizeUtils.dp(57), SizeUtils.dp(73))
                })
            }
            addView(calloutView)

            // POI 名字标签（文字+描边）
            poiNameText = OutlinedTextView(context, null).apply {
                TextStyleUtil.setTextSizeDp(this, 24)
                TextStyleUtil.setTypefaceStyle(this, 500)
                setTextColor(ColorExtensions.colors(context).primary())
                lineHeight = SizeUtils.dp(28)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                maxLines = 2
                maxWidth = SizeUtils.dp(192)  // 名字区域行宽：192dp
                configurePaints(SizeUtils.dp(5).toFloat())
                layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            }
            addView(poiNameText)
        }
    }
}
