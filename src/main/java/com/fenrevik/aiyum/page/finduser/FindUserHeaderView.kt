/*
 * Builds the find-user page header as a column whose only child is an AspectRatioFrameLayout.
 * Inside that frame, the background, city selector, header and recommend icons, title row and tag
 * icons are stacked using absolute top margins, each offset by the status bar height. Clicks on
 * the city row and on either question-mark hot zone go to lambdas assigned from outside. Those
 * lambdas are read at click time, so they can be set after construction. A pinned copy of the
 * question icon waits in a background container that starts invisible with zero height. The two
 * offset getters report child bottoms and give real values only after layout has run.
 */
package com.fenrevik.aiyum.page.finduser

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils.dp
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * 寻味头部区域View
 * 专门负责寻味页面的头部内容展示，不处理滚动逻辑
 */
class FindUserHeaderView(context: Context) : FlexColumnLayout(context) {

    // 城市名称点击回调，由外部注入
    var onCityClickListener: (() -> Unit)? = null

    // 问号 icon 点击回调，由外部注入
    var onQuestionClickListener: (() -> Unit)? = null

    // 创建标题展示View
    val titleView: TextView = TextView(context).apply {
        text = "鸭觅诚意邀约的民间寻味人"
        TextStyleUtil.applyTextStyle(this, 26, 400)
        setTextColor(context.toContextColors().textColor())
    }

    // 城市标签
    internal val cityLabel: TextView =
        TextViewFactory.createStyledTextView(context, fontSize = 28, fontWeight = 500).apply {
            setTextColor(context.toContextColors().textColor())
            alpha = 0.9f
        }

    internal val arrowIcon: ImageView = ImageView(context).apply {
        setImageResource(R.drawable.home_topbar_downarrow)
        alpha = 0.6f
    }

    // 头部背景图
    internal val headerBackground: ImageView =
        ImageView(context).apply {
            setImageResource(R.drawable.find_user_header_bgimage)
            // FIT_XY stretches the drawable to fill the whole frame whatever its aspect ratio,
            // which pairs with the MATCH_PARENT params it gets below.
            scaleType = ImageView.ScaleType.FIT_XY
        }

    // 头部图标
    private val headerIcon: ImageView =
        ImageView(context).apply {
            setImageResource(R.drawable.find_user_header_icon)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

    // 推荐图标
    private val recommendIcon: ImageView =
        ImageView(context).apply {
            setImageResource(R.drawable.find_user_header_recommend)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

    // 问号图标（50% 透明度）
    private val questionIcon: ImageView =
        ImageView(context).apply {
            setImageResource(R.drawable.find_user_header_question)
            scaleType = ImageView.ScaleType.FIT_CENTER
            alpha = 0.5f
        }

    // 固定问号图标：与 questionIcon 共享资源
    private val pinnedQuestionIcon: ImageView = ImageView(context).apply {
        // This uses the same drawable as questionIcon but needs its own ImageView instance,
        // because a View can have only one parent and each icon goes into its own touch area.
        setImageResource(R.drawable.find_user_header_question)
        alpha = 0.5f
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    // 固定悬浮标签的背景容器，初始不可见
    private val pinnedDescriptionBackground: FrameLayout = FrameLayout(context).apply {
        setBackgroundColor(context.toContextColors().backgroundColor())
        isClickable = true
        // INVISIBLE, unlike GONE, keeps the view in layout. Being clickable means that once it is
        // shown it consumes taps instead of letting them reach views drawn beneath it.
        visibility = View.INVISIBLE
    }

    // 城市名称区域
    internal val cityView = FlexColumnLayout(context)

    // 描述区域
    private val descriptionView = FlexColumnLayout(context)

    // 标签图标列表
    internal val tagIconList: List<ImageView> = listOf(
        R.drawable.find_user_header_ear,
        R.drawable.find_user_header_kown,
        R.drawable.find_user_header_really
    ).map { drawableRes ->
        ImageView(context).apply {
            // No fixed size is given when these icons are added to descriptionView, so
            // adjustViewBounds lets each view keep its drawable's aspect ratio.
            setImageResource(drawableRes)
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    // 问号 icon 点击热区
    lateinit var questionIconTouchArea: FrameLayout

    // 固定问号 icon 点击热区
    lateinit var pinnedQuestionIconTouchArea: FrameLayout

    // 固定悬浮标签区域
    internal lateinit var pinnedDescriptionContainer: FlexColumnLayout

    /**
     * 设置所有View的布局
     */
    init {
        setBackgroundColor(Color.TRANSPARENT)

        // This is read once at construction. Every top margin below adds it, so the whole layout
        // shifts down by the status bar height.
        val statusBarHeight = SystemBarUtils.getStatusBarHeight(context)

        // 将问号 icon 包装到点击热区容器中
        questionIconTouchArea = wrapInTouchArea(questionIcon)
        // Both hot zones must exist before pinnedDescriptionContainer is built just below, because
        // that block reads the lateinit pinnedQuestionIconTouchArea.
        pinnedQuestionIconTouchArea = wrapInTouchArea(pinnedQuestionIcon)

        // 固定悬浮标签区域
        pinnedDescriptionContainer = FlexColumnLayout(context).apply {
            toFlexBuilder().apply {
                withRowDirection()
                withAlignItemsCenter()
                addViewChild(pinnedQuestionIconTouchArea)
            }
        }

        val mainFrameLayout = AspectRatioFrameLayout(this, context)

        // 城市名称区域：城市名称 + 下拉箭头
        cityView.toFlexBuilder().apply {
            withRowDirection()
            withAlignItemsCenter()
            addViewChild(cityLabel)
            addViewChild(arrowIcon).withLeftMargin(dp(10))
        }

        // 标题区域：标题 + 问号 icon
        val titleRow = FlexColumnLayout(context).apply {
            toFlexBuilder().apply {
                withRowDirection()
                withAlignItemsCenter()
                withJustifyCenter()
                addViewChild(titleView)
                addViewChild(questionIconTouchArea).withLeftMargin(dp(10))
            }
        }

        // 描述区域：标签图标
        descriptionView.toFlexBuilder().apply {
            withRowDirection()
            tagIconList.forEach { addViewChild(it) }
        }

        // 主布局：头部区域分层展示
        mainFrameLayout.apply {
            // FrameLayout draws its children in the order they are added, so the background added
            // first sits at the bottom and every later child draws over it.
            addView(
                headerBackground,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            pinnedDescriptionBackground.addView(
                pinnedDescriptionContainer,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            // With height 0, this container takes no vertical space while it is invisible. Its
            // inner pinned row is WRAP_CONTENT.
            addView(pinnedDescriptionBackground, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
            addView(
                cityView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = dp(30)
                    // For example, with a 24dp status bar the city row starts 50dp from the top.
                    topMargin = dp(26) + statusBarHeight
                }
            )
            // The 258dp icon starts at 34dp and ends at 292dp, which leaves a 10dp gap before
            // recommendIcon at 302dp. That icon is 58dp tall and ends at 360dp, just above the
            // title row at 362dp. All these values are before the status bar offset is added.
            addView(headerIcon, FrameLayout.LayoutParams(dp(258), dp(258)).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                topMargin = dp(34) + statusBarHeight
            })
            addView(recommendIcon, FrameLayout.LayoutParams(dp(152), dp(58)).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                topMargin = dp(302) + statusBarHeight
            })
            addView(
                titleRow,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    topMargin = dp(362) + statusBarHeight
                }
            )
            // Alpha set on the row dims the title and the question icon together. Because the icon
            // also has its own 0.5, its effective opacity is about 0.3.
            titleRow.alpha = 0.6f
            addView(
                descriptionView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = dp(30)
                    rightMargin = dp(30)
                    topMargin = dp(418) + statusBarHeight
                }
            )

            addOnLayoutChangeListener(LayoutChangeHandler(this@FindUserHeaderView, 0))
        }

        // The header's single child is the frame, so the header's size follows the frame's size.
        toFlexBuilder().apply {
            withColumnDirection()
            addViewChild(mainFrameLayout)
        }

        // 城市名称点击，通过回调交给外部处理
        cityView.setOnClickListener {
            // If no listener is set, the safe call makes the click a no-op.
            onCityClickListener?.invoke()
        }

        // 问号图标点击，通过回调交给外部处理
        questionIconTouchArea.setOnClickListener {
            onQuestionClickListener?.invoke()
        }

        // 固定问号图标点击，同样通过 onQuestionClickListener 回调处理
        pinnedQuestionIconTouchArea.setOnClickListener {
            onQuestionClickListener?.invoke()
        }
    }

    /**
     * 设置城市名称显示
     */
    fun setupCityLabel(name: String) {
        // The new text may change the label's height and therefore cityView.bottom, which
        // getCityLabelOffset depends on.
        cityLabel.text = name
        // 刷新布局以适应文字高度变化
        requestLayout()
    }

    /**
     * 获取描述区域底部Y坐标，用于悬浮视图层定位
     */
    fun getDescriptionOffset(): Int {
        // View.bottom is relative to the parent frame and is 0 before layout. For example, a
        // bottom of 500px at density 2 gives 500 + 48 = 548.
        return descriptionView.bottom + dp(24)
    }

    fun getCityLabelOffset(): Int {
        // The result is 4dp above the bottom of the city row. Before layout, cityView.bottom is 0,
        // so the result is -4dp in pixels.
        return cityView.bottom + dp(26) - dp(30)
    }

    /**
     * 将 ImageView 包装到 24dp 见方、居中的点击热区容器
     */
    private fun wrapInTouchArea(view: ImageView): FrameLayout {
        // The icon is fixed at 24dp and centered, so any extra size the parent gives this
        // container enlarges the tappable area around the icon. Callers attach their click
        // listeners to the container, not to the icon.
        return FrameLayout(context).apply {
            addView(
                view,
                FrameLayout.LayoutParams(dp(24), dp(24)).apply { gravity = Gravity.CENTER }
            )
        }
    }
}
