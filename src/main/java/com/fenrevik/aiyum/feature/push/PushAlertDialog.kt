/*
 * Builds a centered, fixed-width alert dialog for a push message: a rounded white card holds an
 * image, the message text and a confirm button, and a close mark is pinned to the top-right
 * corner. onCreate creates the views and gives the image, title and button to
 * PushAlertFlexConfigurator, which sizes and spaces them in the flex column. It then sizes and
 * dims the window. The confirm and close views get click listener objects built from this dialog
 * and a numeric code. onStart and onStop send page view, exposure and exit events, and their
 * parameters come from buildStatParams and the type field.
 */
package com.fenrevik.aiyum.feature.push

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.meituan.android.yoda.fragment.face.FaceViewClickListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

/**
 * 自定义推送提醒弹窗
 *
 * 结构：图片居中，下方标题 + "确定" 按钮，右上角 x 关闭按钮。
 */
class PushAlertDialog(context: Context, val message: String, val type: Int, val onClose: () -> Unit) : Dialog(context),
    StatisticsPage {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView below, because a window feature cannot be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 根布局
        val root = FrameLayout(context).apply {
            val cornerRadius = Dimens.cornerRadius.toFloat()
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.WHITE)
                setCornerRadius(cornerRadius)
            }
            // Clips the image and text to the rounded background, so no child can draw past the
            // 38.dp corners.
            clipToOutline = true
        }

        // 内容布局（图片 + 标题 + 按钮）
        val content = FlexColumnLayout(context)

        // 1. 图片
        val imageView = ImageView(context).apply {
            setImageResource(R.drawable.push_alert_image)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // 2. 标题
        val titleView = TextView(context).apply {
            text = message
            setTextColor(context.getColor(R.color.primary_text))
            // The size is given in pixels already converted from dp, so the system font scale
            // setting does not enlarge it.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 34.dp.toFloat())
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            gravity = Gravity.CENTER
            includeFontPadding = false
            setLineSpacing(10.dp.toFloat(), 1f)
        }

        // 3. 确定按钮
        val buttonView = TextView(context).apply {
            text = "确定"
            setTextColor(context.getColor(R.color.primary_text))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 34.dp.toFloat())
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.parseColor("#FFEE42"))
                // This is half of the 96.dp button height, so 48.dp. Once the configurator gives
                // the button that height, both short ends round into semicircles.
                setCornerRadius((Dimens.buttonHeight / 2).toFloat())
            }
            setOnClickListener(FaceViewClickListener(this@PushAlertDialog, 2))
        }

        // 4. 关闭按钮（右上角 x）
        val closeButton = TextView(context).apply {
            text = "×"
            setTextColor(Color.parseColor("#80272936"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.dp.toFloat())
            gravity = Gravity.CENTER
            includeFontPadding = false
            setOnClickListener(OnClickDispatcher(this@PushAlertDialog, 0))
        }

        // Flex 布局：垂直居中
        val flex = content.toFlexBuilder()
        flex.withColumnDirection()
        flex.withAlignItemsCenter()
        flex.withHorizontalPadding(28.dp)
        flex.withTopPadding(60.dp)
        flex.withBottomPadding(36.dp)
        // Adds the three children in the order image, title, button; PushAlertFlexConfigurator
        // sets their sizes and margins.
        PushAlertFlexConfigurator(
            imageView = imageView,
            titleView = titleView,
            buttonView = buttonView
        ).invoke(flex)

        // Content spans the card width and sets its height, so the card grows with a long message
        // because the window height wraps content.
        root.addView(content, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))

        // 关闭按钮
        val closeSize = Dimens.closeButtonSize
        // The close button is added after the content, so the FrameLayout draws it on top. It sits
        // 10.dp in from the top and right edges.
        root.addView(closeButton, FrameLayout.LayoutParams(
            closeSize,
            closeSize,
            Gravity.TOP or Gravity.END
        ).apply {
            topMargin = 10.dp
            rightMargin = 10.dp
        })

        setContentView(root)
        // A tap on the dimmed area outside the card leaves the dialog open; the back key is not
        // blocked here.
        setCanceledOnTouchOutside(false)

        window?.apply {
            // A transparent window background lets the rounded corners of root show instead of the
            // default dialog frame.
            setBackgroundDrawable(GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
            })
            setDimAmount(0.4f)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = attributes
            // The width is the screen width minus 150.dp. It is computed once, when Dimens is
            // first used, so a later rotation does not change it.
            params.width = Dimens.dialogWidth
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            attributes = params
        }

    }

    /**
     * Every event carries the dialog type, and click_type is added only for a non-null buttonType.
     * For example, buildStatParams(2) gives type and click_type = 2, while buildStatParams(null)
     * gives type alone.
     */
    fun buildStatParams(buttonType: Int?): Map<String, Any?> {
        val params = hashMapOf<String, Any?>("type" to type)
        if (buttonType != null) {
            params["click_type"] = buttonType
        }
        return params
    }

    override fun onStart() {
        super.onStart()
        // The exposure event is sent on each onStart, with no click_type, so showing the same
        // dialog again reports again.
        StatisticsReporter.reportPageView(this)
        StatisticsReporter.reportClick(
            this,
            "b_yum_b7v0uuf5_mv",
            buildStatParams(null)
        )
    }

    override fun onStop() {
        // Exit is reported before super.onStop, pairing with the page view sent in onStart.
        StatisticsReporter.reportPageExit(this)
        super.onStop()
    }

    override fun getCid(): String = "c_yum_bekmtgma"

    override fun isTrackingEnabled(): Boolean = false

    companion object

    /**
     * Pixel sizes shared by the dialog and PushAlertFlexConfigurator.
     */
    object Dimens {
        val dialogWidth = SizeUtils.displayMetrics.widthPixels - 150.dp
        val cornerRadius = 38.dp
        val imageSize = 160.dp
        val buttonHeight = 96.dp
        val closeButtonSize = 64.dp
    }
}
