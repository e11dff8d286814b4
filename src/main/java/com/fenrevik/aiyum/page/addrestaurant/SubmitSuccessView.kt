/*
 * Builds, entirely in code, the full-screen page shown after a new restaurant is submitted: a back
 * arrow pinned top-left, then a centred column with a tick and title, an illustration, an
 * explanatory note and a return button. Both the arrow and the button call onBackButtonTapped,
 * leaving navigation to whoever sets it. Construction also reports a page view under the page id
 * from getCid.
 */
package com.fenrevik.aiyum.page.addrestaurant

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.android.common.statistics.utils.AppUtil
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.colors
import com.fenrevik.aiyum.foundation.size.scaled
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class SubmitSuccessView (context: Context) : FrameLayout (context), StatisticsPage {
    /**
     * Set by the owner before the user taps; while it is null, taps on either back control do
     * nothing.
     */
    @JvmField var onBackButtonTapped: (() -> Unit)? = null

    init {
        setBackgroundColor(context.colors.backgroundColor())

        // Fills the frame and centres its children, so the stacked content sits in the middle of
        // the screen.
        val container = LinearLayout (context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }

        // Added straight to the frame rather than the column, so it stays in the top-start corner
        // apart from the centred content.
        val backButton = ImageView (context).apply {
            layoutParams = LayoutParams(scaled(88), scaled(88)).apply {
                gravity = Gravity.TOP or Gravity.START
                // The status bar height is added so the arrow clears the system bar.
                topMargin = scaled(30) + SystemBarUtils.getStatusBarHeight(context)
                marginStart = scaled(30)
            }
            setImageResource(R.drawable.common_back)
            setOnClickListener { onBackButtonTapped?.run { invoke() } }
        }
        addView (backButton)

        // Puts the tick icon and the title side by side, vertically centred on each other.
        val titleContainer = LinearLayout (context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        titleContainer.addView(ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(scaled(48), scaled(48))
            setImageResource(R.drawable.add_res_right)
        })
        titleContainer.addView(TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = scaled(12)
            }
            text = "提交成功"
            TextStyleUtil.setTextSizeDp(this, 48)
            TextStyleUtil.setTypefaceStyle(this, 500)
            setTextColor(context.colors.primaryColor())
        })
        container.addView(titleContainer)

        container.addView (ImageView (context).apply {
            layoutParams = LinearLayout.LayoutParams(
                scaled(300),
                scaled(300)
            ).apply {
                topMargin = scaled(30)
            }
            setImageResource(R.drawable.add_res_success)
            scaleType = ImageView.ScaleType.FIT_CENTER
        })

        container.addView (TextView (context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = scaled(60)
                marginStart = scaled(60)
                marginEnd = scaled(60)
            }
            // The line break splits the note into two lines, both centred by the gravity set
            // below.
            text = "您添加的商户已经提交成功\n后续可在『我的-消息』中查看审核结果"
            TextStyleUtil.setTextSizeDp(this, 30)
            TextStyleUtil.setTypefaceStyle(this, 300)
            setTextColor(context.colors.primaryColor())
            gravity = Gravity.CENTER
        })

        // The column is added to the frame after the back arrow, so it is drawn over it.
        addView (container.apply {
            addView (Button (context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    scaled(480),
                    scaled(82)
                ).apply { topMargin = scaled(80) }
                text = "返回"
                TextStyleUtil.setTextSizeDp(this, 30)
                TextStyleUtil.setTypefaceStyle(this, 500)
                setTextColor(context.colors.onPrimaryColor())
                // A rounded rectangle filled with the primary colour; a radius of 40 scaled units
                // against a height of 82 gives nearly round ends.
                background = GradientDrawable().apply {
                    setColor(context.colors.primaryColor())
                    cornerRadius = scaled(40).toFloat()
                }
                setOnClickListener {
                    onBackButtonTapped?.run { invoke() }
                }
            })
        })

        // Reported once per construction, using the id, page key and null extra values defined
        // below.
        StatisticsReporter.reportPageView(this)
    }

    override fun getCid() = "c_yum_1zgppvei"

    /**
     * The key is derived from this view instance by AppUtil.
     */
    override fun getPageInfoKey() = AppUtil.generatePageInfoKey(this)

    /**
     * No extra labels are supplied for statistics.
     */
    override fun getValLab(): MutableMap<String, Any>? = null
}
