/*
 * Draws a map marker as a small colored dot centered in a larger clickable square. To the callout
 * contract it exposes the dot as the callout and an invisible zero-size view as the label.
 * applyModel picks the fill color from the pin state and selection and writes it into the dot's
 * DotDrawable. DotDrawable paints a filled circle inset by the stroke width plus a white ring.
 */
package com.fenrevik.aiyum.page.mapv3.pin

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.toColorInt
import com.fenrevik.aiyum.extension.MarkerContainerView
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.model.PoiType
import com.fenrevik.aiyum.page.map.component.CalloutComponent
import com.fenrevik.aiyum.page.map.component.CalloutFrame
import com.fenrevik.aiyum.page.map.model.MapPinState
import kotlin.math.min

/**
 * 地图上的圆点图钉视图：圆形背景按图钉状态着色，标签视图保持不可见。
 */
class PinView(context: Context) : MarkerContainerView(context), CalloutComponent {
    companion object {
        /** 圆点边长（px） */
        val calloutSizePx = 16.dp

        /** PinView 的宽高（px） */
        val sizePx = 44.dp

        /** 圆形图钉描边线宽（px） */
        val strokeWidthPx = 2.dp.toFloat()
    }

    /** 点击图钉后的回调 */
    var onDotTapped: (() -> Unit)? = null

    /** 圆形图钉 */
    private val calloutDot = View(context).apply {
        background = DotDrawable()
        isClickable = false
    }

    /** 不可见的标签占位视图 */
    private val labelPlaceholder = View(context).apply {
        visibility = View.INVISIBLE
    }

    init {
        // The whole 44dp square takes clicks while the 16dp dot does not, so the tap target is
        // larger than the visible dot.
        isClickable = true; layoutParams = FrameLayout.LayoutParams(sizePx, sizePx)
        setOnClickListener { onDotTapped?.invoke() }
        addView(calloutDot, FrameLayout.LayoutParams(calloutSizePx, calloutSizePx, Gravity.CENTER))
        // Zero-size holder, so that getLabel always has a view to return.
        addView(labelPlaceholder, FrameLayout.LayoutParams(0, 0))
    }

    /**
     * 返回圆点区域的尺寸
     */
    override fun getCallout(): View = calloutDot

    override fun getLabel(): View = labelPlaceholder

    override fun getFrame(): CalloutFrame = CalloutFrame(calloutSizePx, calloutSizePx, 0, 0)

    /**
     * Reports the callout as hidden even though the dot is drawn.
     */
    override fun isCalloutVisible(): Boolean = false

    /** 按图钉状态与选中态更新圆点颜色 */
    fun applyModel(model: MapPinState, selected: Boolean) {
        // Order matters here. A shop pin wins over wished and spoon, and a selected SHOP-type pin
        // takes the accent color before wished or spoon is checked. Anything else gets the last
        // default color.
        val clr = when {
            model.isShopPin -> accentColor
            selected && model.poiType == PoiType.SHOP -> accentColor
            model.isWished -> "#FFA8A8".toColorInt()
            model.isSpoon -> "#FDD08C".toColorInt()
            else -> "#D3D3D6".toColorInt()
        }

        (calloutDot.background as? DotDrawable)?.apply {
            fillPaint.color = clr
            invalidateSelf()
        }
    }

    /**
     * 圆形图钉的自定义绘制：填充色圆与白色描边。
     *
     * @property fillPaint 填充色画笔（颜色随图钉状态/选中态变化）
     * @property strokePaint 白色描边画笔
     */
    class DotDrawable : Drawable() {

        /** 填充色画笔（颜色随图钉状态/选中态变化） */
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.TRANSPARENT
        }

        /** 白色描边画笔 */
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = PinView.strokeWidthPx
        }

        /**
         * 绘制填充圆与白色描边。
         *
         * 填充半径不为正时直接 return，避免画出负数半径。
         */
        override fun draw(canvas: Canvas) {
            val radius = min(bounds.width(), bounds.height()) / 2f
            // 16dp bounds give a radius of 8dp, and with the 2dp stroke the fill radius is 6dp.
            val fillRadius = radius - strokePaint.strokeWidth
            if (fillRadius <= 0f) return
            val cx = bounds.exactCenterX()
            val cy = bounds.exactCenterY()
            canvas.drawCircle(cx, cy, fillRadius, fillPaint)
            // The ring is centered at radius minus half the stroke, so a 2dp stroke spans 6dp to
            // 8dp. That keeps it inside the bounds and touching the fill.
            canvas.drawCircle(cx, cy, radius - strokePaint.strokeWidth / 2f, strokePaint)
        }

        /** 透明度透传给两个画笔。 */
        override fun setAlpha(alpha: Int) {
            fillPaint.alpha = alpha
            strokePaint.alpha = alpha
        }

        /** 染色滤镜透传给两个画笔。 */
        override fun setColorFilter(cf: android.graphics.ColorFilter?) {
            fillPaint.colorFilter = cf
            strokePaint.colorFilter = cf
        }

        /**
         * Reports TRANSLUCENT because the corners outside the circle stay transparent.
         */
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
