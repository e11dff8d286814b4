/*
 * Builds a full-screen feedback popup entirely in code: a translucent mask with a rounded white
 * card that explains the taste-match score and offers three rating options. The caller sets the
 * callback properties and then calls show(). show() attaches the view to the activity's content
 * root, resets it to the question state, fades and scales it in, and then sizes the card against
 * the root width. Tapping the mask, either close control or either action button calls hide(),
 * which runs the reverse animation and detaches the view 250 ms later. The nested Service
 * interface and request class describe the POST endpoint that takes a POI id and a feedback type.
 */
package com.fenrevik.aiyum.page.poi

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.Body
import com.sankuai.meituan.retrofit2.http.POST
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.CommonResultDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.DimensionUtil

/**
 * 口味匹配度反馈弹窗
 * 用于收集用户对匹配度的评价
 */
class FlavorMatchFeedbackPopupView(context: Context) : FrameLayout(context, null, 0) {

    companion object {
        /**
         * Holds 0, the same value as the tag of the first feedback option ("太低了").
         */
        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * 选项数据类
     */
    private data class FeedbackOption(
        val text: String,
        val iconResName: String,
        val tag: Int
    )

    /**
     * Receives the tapped option's tag: 0 for too low, 1 for exact, 2 for too high. It is invoked
     * without hiding the popup, so the popup stays open after a rating.
     */
    var onFeedbackClick: ((Int) -> Unit)? = null
    /**
     * Runs right after hide() starts, from either close control. A tap on the mask hides the popup
     * without invoking this.
     */
    var onCloseClick: (() -> Unit)? = null
    /**
     * Invoked after hide() starts, from the orange button in the result panel's action row.
     */
    var onBeenHereClick: (() -> Unit)? = null
    /**
     * Invoked after hide() starts, from the second button in the result panel's action row.
     */
    var onGotItClick: (() -> Unit)? = null
    /**
     * Cleared both when show() attaches the view and when hide()'s delayed removal runs.
     */
    private var isShowing: Boolean = false
    private var poiName: String = ""
    /**
     * The card itself; it receives the scale animations and the width computed in
     * setMaxContentWidthWithRoot.
     */
    private val contentContainer: ConstraintLayout
    private val titleText: TextView
    private val descriptionText: TextView
    /**
     * Together with optionsContainer, forms the question state that show() makes visible each
     * time.
     */
    private val questionText: TextView
    //公共布局
    private val optionsContainer: LinearLayout
    // 结果状态布局
    private val resultContainer: ConstraintLayout
    /**
     * These three views are laid out inside resultContainer, so they appear only when that panel
     * is visible.
     */
    private val resultImage: ImageView
    private val resultTitle: TextView
    private val resultSubtitle: TextView
    /**
     * Nested inside resultContainer, so the two action buttons need both this row and its parent
     * set to VISIBLE to appear.
     */
    private val actionContainer: LinearLayout
    /**
     * Builds the whole view tree once. Each child's id is generated before a later view constrains
     * against it, so the order of the blocks below matters.
     */
    init {
        // 创建遮罩层
        val maskView = View(context).apply {
            // Mask colour at 0.7 alpha. It fills the popup behind the card, and a tap on it only
            // hides the popup.
            setBackgroundColor(ColorExtensions.withAlpha(ColorExtensions.palette(context).maskColor, 0.7f))
            setOnClickListener { hide() }
        }

        // 创建内容容器
        contentContainer = ConstraintLayout(context).apply {
            background = GradientDrawable().apply {
                cornerRadius = DimensionUtil.toPx(32).toFloat()
                setColor(Color.WHITE) // 使用白色背景
            }
            // Clips children to the rounded outline of the GradientDrawable background, so content
            // cannot draw over the 32 px corners.
            clipToOutline = true
            elevation = DimensionUtil.toPx(8).toFloat()
            // The clickable card with an empty listener consumes taps, so taps on the card never
            // fall through to the mask underneath and dismiss the popup.
            isClickable = true
            isFocusable = true
            setOnClickListener {}
        }

        // 创建关闭按钮
        val closeButton = createCloseIcon(context)
        // A text "×" fallback that takes the icon's place; its visibility is decided after both
        // views are added.
        val closeText = createCloseText(context)

        // 创建标题文本
        titleText = TextView(context).apply {
            gravity = android.view.Gravity.START
            maxLines = 1
        }

        descriptionText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.toPx(28).toFloat())
            // Typeface.create with a numeric weight: 400 is regular and 600 is semibold, the
            // values used throughout this class.
            typeface = Typeface.create(null,400,false)
            setTextColor(ColorExtensions.withAlpha(ColorExtensions.palette(context).primaryTextColor(), 0.8f))
            gravity = android.view.Gravity.START
            maxLines = 10
            setLineSpacing(DimensionUtil.toPx(8).toFloat(), 1f)
            text = "根据鲸选对您口味的了解,给出的口味匹配度,由算法通过您的历史数据计算得出。"
        }

        questionText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.toPx(28).toFloat())
            typeface = Typeface.create(null,400,false)
            setTextColor(ColorExtensions.palette(context).secondaryTextColor())
            gravity = android.view.Gravity.START
            maxLines = 10
            text = "你觉得鲸鲸给出的匹配度怎么样?"
        }

        // 创建选项容器
        optionsContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER
        }

        // 创建结果状态布局
        resultContainer = ConstraintLayout(context).apply {
            visibility = GONE
        }

        resultImage = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        resultTitle = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.toPx(28).toFloat())
            typeface = Typeface.create(null,600,false)
            setTextColor(ColorExtensions.palette(context).primaryTextColor())
            gravity = android.view.Gravity.START
            maxLines = 10
        }

        resultSubtitle = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.toPx(26).toFloat())
            typeface = Typeface.create(null,400,false)
            setTextColor(ColorExtensions.palette(context).secondaryTextColor())
            gravity = android.view.Gravity.START
            maxLines = 10
        }

        actionContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            visibility = GONE
            gravity = android.view.Gravity.CENTER
        }

        // 创建"我去过这"按钮
        val beenHereButton = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            isClickable = true
            isFocusable = true
            // 背景色 #FE8800
            background = GradientDrawable().apply {
                cornerRadius = DimensionUtil.toPx(12).toFloat() // 圆角大
                setColor(Color.parseColor("#FE8800"))
            }
            setPadding(DimensionUtil.toPx(18), DimensionUtil.toPx(0), DimensionUtil.toPx(18), DimensionUtil.toPx(0))
        }
        val beenHereIcon = ImageView(context).apply {
            // getIdentifier resolves the drawable by name at runtime and returns 0 when it is
            // missing, in which case R.drawable.ic_poi is used instead.
            val iconResId = resources.getIdentifier("poi_match_alert_quguo", "drawable", context.packageName)
            setImageResource(if (iconResId != 0) iconResId else R.drawable.ic_poi)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            layoutParams = LayoutParams(DimensionUtil.toPx(52), DimensionUtil.toPx(52)) // icon的大小是52
        }
        val beenHereText = TextView(context).apply {
            text = "我去过这"
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.toPx(28).toFloat()) // 字体28px
            typeface = Typeface.create(null,600,false)
            // Inside this class, LayoutParams resolves to FrameLayout.LayoutParams. When the view
            // is added to the LinearLayout, these are converted to LinearLayout params, keeping
            // the size and the left margin.
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = DimensionUtil.toPx(10)
            }
        }

        // 创建"知道了"按钮
        val gotItButton = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER
            isClickable = true
            isFocusable = true
            // 背景色使用主题色
            background = GradientDrawable().apply {
                cornerRadius = DimensionUtil.toPx(12).toFloat()
                // The palette's label background, unlike the fixed orange of the other button.
                setColor(ColorExtensions.palette(context).labelBackground)
            }
        }
        val gotItText = TextView(context).apply {
            text = "知道了"
            setTextColor(ColorExtensions.palette(context).primaryTextColor())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.toPx(28).toFloat()) // 按钮字体28px
            typeface = Typeface.create(null,600,false)
        }
        setBackgroundColor(Color.TRANSPARENT)
        // The mask is added first so the card draws above it and gets touch events before the mask
        // does.
        addView(maskView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(contentContainer)

        // 设置内容容器布局参数：左右 margin 都是60px，宽度不固定
        contentContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            val horizontalMargin = DimensionUtil.toPx(60)
            setMargins(horizontalMargin, 0, horizontalMargin, 0)
        }
        // No padding on the card; all inner spacing comes from each child's constraint margins.
        contentContainer.setPadding(DimensionUtil.toPx(0), DimensionUtil.toPx(0), DimensionUtil.toPx(0), DimensionUtil.toPx(0))

        // 添加关闭按钮到内容容器中
        closeButton.id = View.generateViewId()
        contentContainer.addView(closeButton)
        contentContainer.addView(closeText)
        // Both close controls get identical 44×44 params at the top-end corner, so whichever is
        // visible occupies the same spot.
        closeButton.layoutParams = ConstraintLayout.LayoutParams(DimensionUtil.toPx(44),DimensionUtil.toPx(44)).apply {
            topToTop = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            topMargin = DimensionUtil.toPx(24)
            setMarginEnd(DimensionUtil.toPx(30))
        }
        closeText.layoutParams = ConstraintLayout.LayoutParams(DimensionUtil.toPx(44), DimensionUtil.toPx(44)).apply {
            topToTop = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            topMargin = DimensionUtil.toPx(24)
            setMarginEnd(DimensionUtil.toPx(30))
        }
        // createCloseIcon sets the icon GONE when its drawable is not found. In exactly that case
        // the text "×" becomes visible, and otherwise it is hidden.
        closeText.visibility = if (closeButton.visibility == VISIBLE) GONE else VISIBLE

        // hide() runs first and the callback second, so the callback sees the popup already
        // animating out.
        closeButton.setOnClickListener {
            hide()
            onCloseClick?.invoke()
        }
        closeText.setOnClickListener {
            hide()
            onCloseClick?.invoke()
        }

        // 添加标题到内容容器中
        val titleParams = ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
        titleText.id = View.generateViewId()
        contentContainer.addView(titleText)
        // Aligns the title's top to the close button's top, offset by 20 px, rather than to the
        // parent.
        titleParams.topToTop = closeButton.id
        titleParams.startToStart = ConstraintSet.PARENT_ID
        titleParams.endToEnd = ConstraintSet.PARENT_ID
        titleParams.topMargin = DimensionUtil.toPx(20)
        titleParams.setMarginStart(DimensionUtil.toPx(36))
        titleParams.setMarginEnd(DimensionUtil.toPx(80))
        titleText.layoutParams = titleParams

        titleText.setTextColor(ColorExtensions.palette(context).primaryTextColor())
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.toPx(32).toFloat()) // 根据设计稿设置合适的字体大小
        titleText.typeface = Typeface.create(null,600,false)

        // 添加描述文本到内容容器中
        val descriptionParams = ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
        descriptionText.id = View.generateViewId()
        contentContainer.addView(descriptionText)
        descriptionParams.topToBottom = titleText.id
        descriptionParams.startToStart = ConstraintSet.PARENT_ID
        descriptionParams.endToEnd = ConstraintSet.PARENT_ID
        descriptionParams.topMargin = DimensionUtil.toPx(16)
        descriptionParams.setMarginStart(DimensionUtil.toPx(30))
        descriptionParams.setMarginEnd(DimensionUtil.toPx(30))
        descriptionText.layoutParams = descriptionParams

        // 添加问题文本到内容容器中
        val questionParams = ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
        questionText.id = View.generateViewId()
        contentContainer.addView(questionText)
        questionParams.topToBottom = descriptionText.id
        questionParams.startToStart = ConstraintSet.PARENT_ID
        questionParams.endToEnd = ConstraintSet.PARENT_ID
        questionParams.topMargin = DimensionUtil.toPx(24)
        questionParams.setMarginStart(DimensionUtil.toPx(30))
        questionParams.setMarginEnd(DimensionUtil.toPx(30))
        questionText.layoutParams = questionParams

        // 添加选项容器到内容容器中
        val optionsParams = ConstraintLayout.LayoutParams(0, 0)
        optionsContainer.id = View.generateViewId()
        optionsContainer.orientation = LinearLayout.HORIZONTAL
        optionsContainer.gravity = android.view.Gravity.CENTER
        contentContainer.addView(optionsContainer)
        optionsParams.topToBottom = questionText.id
        optionsParams.bottomToBottom = ConstraintSet.PARENT_ID
        optionsParams.startToStart = ConstraintSet.PARENT_ID
        optionsParams.endToEnd = ConstraintSet.PARENT_ID
        optionsParams.topMargin = DimensionUtil.toPx(40)
        optionsParams.bottomMargin = DimensionUtil.toPx(40)
        optionsParams.setMarginStart(DimensionUtil.toPx(40)) // 左右各40px
        optionsParams.setMarginEnd(DimensionUtil.toPx(40))
        // A value of 1 is ConstraintLayout's MATCH_CONSTRAINT_WRAP, so the width wraps its content
        // but stays within the start and end constraints.
        optionsParams.matchConstraintDefaultWidth = 1
        optionsContainer.layoutParams = optionsParams

        // Anchored below the description, not the question. It shares the area below the
        // description with the question and options and is also tied to the parent's bottom.
        val resultParams = ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
        resultContainer.id = View.generateViewId()
        resultContainer.visibility = GONE
        contentContainer.addView(resultContainer)
        resultParams.topToBottom = descriptionText.id
        resultParams.bottomToBottom = ConstraintSet.PARENT_ID
        resultParams.startToStart = ConstraintSet.PARENT_ID
        resultParams.endToEnd = ConstraintSet.PARENT_ID
        resultParams.topMargin = DimensionUtil.toPx(30)
        resultParams.bottomMargin = DimensionUtil.toPx(24)
        resultParams.setMarginStart(DimensionUtil.toPx(30))
        resultParams.setMarginEnd(DimensionUtil.toPx(30))
        resultContainer.layoutParams = resultParams

        resultContainer.removeAllViews()
        resultContainer.addView(resultImage)
        resultContainer.addView(resultTitle)
        resultContainer.addView(resultSubtitle)
        resultContainer.addView(actionContainer)

        resultImage.id = View.generateViewId()
        // A fixed 120×120 image in the result panel's top-start corner, with the title and
        // subtitle to its right.
        val imageParams = ConstraintLayout.LayoutParams(DimensionUtil.toPx(120), DimensionUtil.toPx(120))
        imageParams.topToTop = ConstraintSet.PARENT_ID
        imageParams.startToStart = ConstraintSet.PARENT_ID
        resultImage.layoutParams = imageParams

        resultTitle.id = View.generateViewId()
        val titleResultParams = ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
        titleResultParams.topToTop = ConstraintSet.PARENT_ID
        titleResultParams.startToEnd = resultImage.id
        titleResultParams.setMarginStart(DimensionUtil.toPx(16)) // 间距 16px
        titleResultParams.endToEnd = ConstraintSet.PARENT_ID
        resultTitle.layoutParams = titleResultParams

        resultSubtitle.id = View.generateViewId()
        val subtitleParams = ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
        subtitleParams.topToBottom = resultTitle.id
        // The subtitle's start is tied to the title's start, so it lines up beside the image
        // rather than at the panel edge.
        subtitleParams.startToStart = resultTitle.id
        subtitleParams.endToEnd = ConstraintSet.PARENT_ID
        subtitleParams.topMargin = DimensionUtil.toPx(16) // 间距 16px
        resultSubtitle.layoutParams = subtitleParams

        actionContainer.id = View.generateViewId()
        // 按钮高度 76px
        val actionParams = ConstraintLayout.LayoutParams(0, DimensionUtil.toPx(76))
        actionParams.topToBottom = resultSubtitle.id
        actionParams.startToStart = ConstraintSet.PARENT_ID
        actionParams.endToEnd = ConstraintSet.PARENT_ID
        actionParams.topMargin = DimensionUtil.toPx(50) // 距离副标题下边距 50px
        actionContainer.layoutParams = actionParams
        actionContainer.visibility = GONE

        actionContainer.removeAllViews()
        // 统一添加到 actionContainer
        actionContainer.addView(beenHereButton)
        actionContainer.addView(gotItButton)

        // 清除按钮内容，然后重新添加
        beenHereButton.removeAllViews()
        gotItButton.removeAllViews()

        beenHereButton.addView(beenHereIcon)
        beenHereButton.addView(beenHereText)
        gotItButton.addView(gotItText)
        // 宽度为 0，权重为 1，两按钮之间的间隔平分到两侧
        val beenHereParams = LinearLayout.LayoutParams(0, DimensionUtil.toPx(76), 1f)
        beenHereParams.setMarginEnd(DimensionUtil.toPx(20) / 2)
        val gotItParams = LinearLayout.LayoutParams(0, DimensionUtil.toPx(76), 1f)
        gotItParams.setMarginStart(DimensionUtil.toPx(20) / 2)

        beenHereButton.layoutParams = beenHereParams
        gotItButton.layoutParams = gotItParams

        // 设置按钮点击事件
        beenHereButton.setOnClickListener {
            hide()
            onBeenHereClick?.invoke()
        }

        // 设置按钮点击事件
        gotItButton.setOnClickListener {
            hide()
            onGotItClick?.invoke()
        }
        // 初始化反馈选项
        optionsContainer.removeAllViews()
        // The tags 0, 1 and 2 become each option view's tag and are the values passed to
        // onFeedbackClick.
        val options = listOf(
            FeedbackOption("太低了", "poi_match_too_low", 0),
            FeedbackOption("准确", "poi_match_exact", 1),
            FeedbackOption("太高了", "poi_match_too_high", 2)
        )
        // 设置描述文本
        descriptionText.text = "根据鲸选对您口味的了解,给出的口味匹配度,由算法通过您的历史数据计算得出。"
        // 设置问题文本
        questionText.text = "你觉得鲸鲸给出的匹配度怎么样?"

        // Each option is a FrameLayout with weight 1 and width 0, so the three options split the
        // row into equal columns.
        options.forEach { option ->
            val optionView = FrameLayout(context).apply {
                tag = option.tag
                isClickable = true
                isFocusable = true

                // 内部容器：图标和文字垂直排列
                val innerContainer = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                }

                // 图标图片
                val icon = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    // If the icon's drawable name is not found, the ImageView stays empty but
                    // still reserves its 120×120 space, which keeps the columns aligned.
                    val resId = resources.getIdentifier(option.iconResName, "drawable", context.packageName)
                    if (resId != 0) {
                        setImageResource(resId)
                    }
                    layoutParams = FrameLayout.LayoutParams(DimensionUtil.toPx(120), DimensionUtil.toPx(120))
                        .apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                }

                // 文字
                val text = TextView(context).apply {
                    this.text = option.text
                    gravity = Gravity.CENTER
                    // The label is drawn at 0.6 alpha on top of the primary text colour.
                    alpha = 0.6f
                    setTextColor(ColorExtensions.palette(context).primaryTextColor())
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.toPx(26).toFloat())
                    typeface = Typeface.create(null,400,false)
                }

                innerContainer.addView(icon)
                innerContainer.addView(text, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DimensionUtil.toPx(20) // 图标和文字间距20
                })
                addView(innerContainer)

                // Only reports the tag. It neither hides the popup nor switches it to the result
                // panel.
                setOnClickListener {
                    onFeedbackClick?.invoke(option.tag)
                }
            }

            optionsContainer.addView(optionView, LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1f).apply {
                gravity = Gravity.CENTER
            })
        }

    }


    /**
     * Uses the root's laid-out width, falling back to its measured width, minus 60 px on each
     * side. The result is capped at 630 and floored at 120 (twice the margin). For example, a 1080
     * px root gives 960, which is capped to 630; a 600 px root gives 480; and a root of width 0
     * gives −120, which is raised to 120.
     */
    private fun setMaxContentWidthWithRoot(rootView: ViewGroup) {
        // 设置最大宽度限制
        val maxWidth = DimensionUtil.toPx(630) // 最大宽度为630px
        val minMargin = DimensionUtil.toPx(60) // 最小边距为60px
        val rootWidth = rootView.width.takeIf { it > 0 } ?: rootView.measuredWidth
        val availableWidth = rootWidth - (2 * minMargin)

        // 设置内容容器的最大宽度
        val contentWidth = if (availableWidth > maxWidth) maxWidth else availableWidth
        val finalWidth = if (contentWidth < 2 * minMargin) 2 * minMargin else contentWidth

        // 更新内容容器的宽度
        val contentParams = contentContainer.layoutParams
        // Updates only FrameLayout params, the type assigned in init. The existing CENTER gravity
        // and margins are kept, so the fixed-width card stays centred.
        if (contentParams is LayoutParams) {
            contentParams.width = finalWidth
            contentParams.height = LayoutParams.WRAP_CONTENT
            contentContainer.layoutParams = contentParams
        }
    }

    /**
     * Returns the activity's content view only when this view's context is itself an Activity. For
     * any other context it returns null, and show() then returns without displaying anything.
     */
    private fun getActivityRootView(): ViewGroup? {
        // 获取根窗口视图
        return if (context is Activity) {
            (context as Activity).findViewById<ViewGroup>(android.R.id.content)
        } else {
            null
        }
    }

    /**
     * 隐藏反馈弹窗
     */
    fun hide() {
        // 确保在主线程中执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post { hide() }
            return
        }

        // The fade and the two scale animations run in parallel for 250 ms each, mirroring
        // show()'s entrance.
        val fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = 250
        }

        val scaleX = ObjectAnimator.ofFloat(contentContainer, "scaleX", 1f, 0.9f).apply {
            duration = 250
        }

        val scaleY = ObjectAnimator.ofFloat(contentContainer, "scaleY", 1f, 0.9f).apply {
            duration = 250
        }

        fadeOut.start()
        scaleX.start()
        scaleY.start()

        // 动画结束后移除视图
        postDelayed({
            (parent as? ViewGroup)?.removeView(this)
            isShowing = false
        }, 250)
    }

    /**
     * 显示反馈弹窗
     */
    fun show() {
        // 确保在主线程中执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post { show() }
            return
        }

        // With no activity root, the popup is never attached and none of the reset or animation
        // steps below run.
        val rootView = getActivityRootView() ?: return

        // 设置布局参数
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Setting MATCH_PARENT lets the mask cover the whole content area. Removing the view from
        // any current parent first lets show() be called again, because addView throws if a child
        // already has a parent.
        layoutParams = params
        (this.parent as? ViewGroup)?.removeView(this)
        rootView.addView(this)
        isShowing = false

        // 初始状态设置
        alpha = 0f
        contentContainer.scaleX = 0.9f
        contentContainer.scaleY = 0.9f
        questionText.visibility = VISIBLE
        optionsContainer.visibility = VISIBLE
        resultContainer.visibility = GONE
        actionContainer.visibility = GONE

        // 动画显示
        val fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
            duration = 250
        }

        val scaleX = ObjectAnimator.ofFloat(contentContainer, "scaleX", 0.9f, 1f).apply {
            duration = 250
        }

        val scaleY = ObjectAnimator.ofFloat(contentContainer, "scaleY", 0.9f, 1f).apply {
            duration = 250
        }

        fadeIn.start()
        scaleX.start()
        scaleY.start()

        // 设置最大宽度限制
        setMaxContentWidthWithRoot(rootView)
    }

    /**
     * Looks up the close drawable by name. If found, it is shown at 0.8 alpha. If not, the icon is
     * set GONE, which makes init show the text fallback instead.
     */
    private fun createCloseIcon(context: Context): ImageView {
        return ImageView(context).apply {
            alpha = 0.8f // 图标 opacity 0.8
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            var iconResId = resources.getIdentifier("H5_Cross_Back", "drawable", context.packageName)
            if (iconResId != 0) {
                setImageResource(iconResId)
                contentDescription = "close"
                visibility = VISIBLE
            } else {
              visibility = GONE
            }
        }
    }
    /**
     * Creates the "×" text fallback at 36 px, semibold and 0.8 alpha. It is created VISIBLE, and
     * init then sets its final visibility from the icon's state.
     */
    private fun createCloseText(context: Context): TextView {
        return TextView(context).apply {
            text = "×"
            gravity = Gravity.CENTER
            setTextColor(ColorExtensions.palette(context).primaryTextColor())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.toPx(36).toFloat())
            typeface =  Typeface.create(null,600,false)
            alpha = 0.8f // 文字 opacity 0.8
            visibility = VISIBLE
        }
    }

    /**
     * Declares a POST to the matchup feedback path, with the request object sent as the body and a
     * Call typed to CommonResultDTO as the return value.
     */
    interface Service {
        @POST("/api/matchup/feedbackPoiMatchup")
        fun feedbackPoiMatchup(@Body request: FeedbackPoiMatchupRequest): Call<CommonResultDTO>
    }

    /**
     * feedbackType is a String, while onFeedbackClick delivers an Int tag; this class does not map
     * one to the other.
     */
    data class FeedbackPoiMatchupRequest(
        val poiId: String,
        val feedbackType: String
    )
}
