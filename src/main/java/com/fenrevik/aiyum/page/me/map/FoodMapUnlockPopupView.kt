/*
 * Builds, in code, a bottom sheet that slides up over the current Activity's content to announce a
 * food-map unlock, and slides back down when dismissed. The constructor assembles the whole view
 * tree once. Callers then set the texts, unlockStatus, singleButton and showKnowOnly, call
 * updateMapState or updateButtons where no setter does it for them, and finally call show. show
 * attaches the view to the Activity's content root, fades it in while sliding the container up
 * from the bottom, then plays the Lottie animations and reports exposure events. hide runs the
 * reverse motion, detaches the view and runs screenAction, with the isHiding flag keeping that
 * exit from running twice.
 */
package com.fenrevik.aiyum.page.me.map

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.airbnb.lottie.LottieAnimationView
import com.meituan.android.common.statistics.Statistics
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.BannerImageView
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * 美食地图解锁弹窗视图
 *
 * 布局结构（从上到下）：
 * 1. 顶部斜坡图片
 * 2. 两侧 Lottie 动画与鸭子图片（叠加在斜坡上）
 * 3. 文字区域（标题 + 副标题）
 * 4. 白色主体容器（地图图片与地图动画）
 * 5. 底部按钮区域
 *
 * 整体以 containerView 约束在底部，通过 translationY 控制从底部推出/退出。
 */
class FoodMapUnlockPopupView(
    context: Context
) : FrameLayout(context, null, 0) {

    /**
     * ANIM_DURATION is shared by the fade of the whole view and the slide of containerView in both
     * show and hide, so the two animations of each run start and end together.
     */
    companion object {
        // 动画时长 250ms
        private const val ANIM_DURATION = 250L
    }

    // ========== 回调接口 ==========
    @JvmField
    var screenAction: Runnable? = null
    @JvmField
    var onDismiss: (() -> Unit)? = null
    /**
     * Runs when the go button is tapped; that tap does not call hide, so this callback decides
     * whether the popup closes.
     */
    @JvmField
    var onGoClick: (() -> Unit)? = null

    // ========== 数据属性 ==========
    @JvmField
    var unlockStatus: Int = 0
    /**
     * Only read by updateButtons, and only when singleButton is true: true keeps the know button,
     * false keeps the go button.
     */
    @JvmField
    var showKnowOnly: Boolean = false
    /**
     * Changing this or showKnowOnly has no visible effect until updateButtons is called again;
     * init runs it with both false, which shows two buttons side by side.
     */
    @JvmField
    var singleButton: Boolean = false

    // 退出动画进行中
    private var isHiding = false

    /**
     * Gap placed after the know button, as its marginEnd, when both buttons are shown.
     */
    @JvmField
    val margin = SizeUtils.toPx(20)

    // ========== UI 控件 ==========
    private lateinit var backgroundView: View
    /**
     * Vertical stack of topContainer over bottomContainer, pinned to the bottom of this view; show
     * and hide move it through translationY while the whole view fades.
     */
    private lateinit var containerView: LinearLayout

    // 内容区域（上方：斜坡背景区）
    private lateinit var topContainer: FrameLayout
    /**
     * Children of topContainer are added in the order slope, left Lottie, right Lottie, duck,
     * text, and a FrameLayout draws each later child above the earlier ones, so the text sits on
     * top.
     */
    private lateinit var slopeImageView: BannerImageView
    private lateinit var leftLottieView: LottieAnimationView
    private lateinit var rightLottieView: LottieAnimationView
    private lateinit var duckImageView: ImageView
    private lateinit var textContainer: LinearLayout
    private lateinit var titleLabel: TextView
    private lateinit var subtitleLabel: TextView

    // 白色主体容器（地图）
    private lateinit var bottomContainer: LinearLayout
    private lateinit var mapFrameLayout: FrameLayout
    private lateinit var mapUnlockImageView: ImageView
    /**
     * Shown only when unlockStatus is non-zero; with repeatCount 0 it plays once, and its end is
     * what starts the side animations in show.
     */
    private lateinit var mapContainerView: LottieAnimationView

    // 按钮区域
    private lateinit var buttonContainerView: LinearLayout
    /**
     * Public, unlike goButton; its visibility also decides whether show sends the know-button
     * exposure event.
     */
    lateinit var knowButton: TextView
    private lateinit var goButton: TextView

    /**
     * 顶级 View（Activity 的 content 根 ViewGroup）
     */
    private val activityRootView: ViewGroup?
        get() {
            // Only a direct Activity context yields a root; for any other context this is null,
            // and show and hide then return without doing anything.
            if (context is Activity) {
                return (context as Activity).findViewById(android.R.id.content)
            }
            return null
        }

    /**
     * 安全区域底部内边距
     */
    private val safeAreaBottom: Int
        get() {
            // Same Activity check as activityRootView; any other context gives an inset of 0.
            if (context is Activity) {
                val window = (context as Activity).window
                // Root insets exist only once the decor view is attached; with none, the bottom
                // inset falls back to 0 and the slide distance becomes the full root height.
                val insets = ViewCompat.getRootWindowInsets(window.decorView)
                return insets?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0
            }
            return 0
        }

    /**
     * setupViews must run first, since updateMapState and updateButtons touch lateinit views it
     * creates; with the defaults this shows the unlocked map image, hides the map Lottie and lays
     * out two buttons.
     */
    init {
        setBackgroundColor(Color.TRANSPARENT)
        setupViews()
        updateMapState()
        updateButtons()
    }

    // ========== 布局搭建 ==========
    private fun setupViews() {
        // 全屏黑色半透明背景
        backgroundView = View(context).apply {
            // Tapping the dimmed area outside the sheet dismisses the popup through hide, the same
            // as the know button.
            setBackgroundColor("#66000000".toColorInt())
            setOnClickListener { hide() }
        }
        addView(backgroundView)

        // 主容器：透明底色
        containerView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
        }
        addView(containerView)

        // ---- 顶部：斜坡图 + 鸭子 + 文字（透明底色）----
        topContainer = FrameLayout(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
        containerView.addView(topContainer)

        // 斜坡图片
        slopeImageView = BannerImageView(context)
        topContainer.addView(slopeImageView)

        // 左侧 Lottie 动画
        leftLottieView = LottieAnimationView(context).apply {
            setAnimation("me_page_map_leftsahua_data.json")
            // repeatCount 0 makes each side animation play once per show.
            repeatCount = 0
            isClickable = false
            isFocusable = false
        }
        topContainer.addView(leftLottieView)

        // 右侧 Lottie 动画
        rightLottieView = LottieAnimationView(context).apply {
            setAnimation("me_page_map_rightsahua_data.json")
            repeatCount = 0
            isClickable = false
            isFocusable = false
        }
        topContainer.addView(rightLottieView)

        // 鸭子图片
        duckImageView = ImageView(context).apply {
            setImageResource(R.drawable.me_page_map_duck)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        topContainer.addView(duckImageView)

        // 文字区域（LinearLayout 垂直排列：标题 + 副标题）
        textContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
        }
        topContainer.addView(textContainer)

        // 标题
        titleLabel = TextView(context).apply {
            TextStyleUtil.setTextSizeDp(this, 40)
            TextStyleUtil.setTypefaceStyle(this, 500)
            setTextColor(context.getColor(R.color.primary_text))
            gravity = Gravity.START
        }
        textContainer.addView(titleLabel)

        // 副标题
        subtitleLabel = TextView(context).apply {
            TextStyleUtil.setTextSizeDp(this, 30)
            TextStyleUtil.setTypefaceStyle(this, 300)
            setTextColor(context.getColor(R.color.primary_text))
            gravity = Gravity.START
        }
        textContainer.addView(subtitleLabel)

        // ---- 底部白色主体容器（白色底）----
        bottomContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        containerView.addView(bottomContainer)

        // 地图区域 FrameLayout
        mapFrameLayout = FrameLayout(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
        bottomContainer.addView(mapFrameLayout)

        // 地图图片（带圆角）
        mapUnlockImageView = ImageView(context).apply {
            setImageResource(R.drawable.me_page_alert_map_unlock)
            scaleType = ImageView.ScaleType.CENTER_CROP
            clipToOutline = true
            // With clipToOutline, the outline of this transparent rounded background clips the
            // image, so the map picture gets rounded corners without a visible fill.
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = SizeUtils.toPx(20).toFloat()
                setColor(Color.TRANSPARENT)
            }
        }
        mapFrameLayout.addView(mapUnlockImageView)

        // 地图 Lottie 动画
        mapContainerView = LottieAnimationView(context).apply {
            setAnimation("me_page_alert_map_data.json")
            repeatCount = 0
            isClickable = false
            isFocusable = false
            background = null
            clipToOutline = true
            // Lottie asks this delegate for the bitmaps of the animation's image assets.
            setImageAssetDelegate(MapImageAssetDelegate(this))
        }
        mapFrameLayout.addView(mapContainerView)

        // 底部按钮区域（LinearLayout 横向排列两个按钮）
        buttonContainerView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        bottomContainer.addView(buttonContainerView)

        // "我知道了"按钮
        knowButton = TextView(context).apply {
            text = "我知道了"
            TextStyleUtil.setTextSizeDp(this, 30)
            TextStyleUtil.setTypefaceStyle(this, 500)
            setTextColor(context.getColor(R.color.primary_text))
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // The radius is half of the 82 row height (41), and the button fills the row's
                // height, so both ends come out fully round.
                cornerRadius = SizeUtils.toPx(82) / 2f
                setColor(Color.WHITE)
                setStroke(SizeUtils.toPx(1), context.getColor(R.color.primary_text))
            }
            setPadding(SizeUtils.toPx(30), SizeUtils.toPx(20), SizeUtils.toPx(30), SizeUtils.toPx(20))
            isClickable = true
            isFocusable = true
            setOnClickListener { hide() }
        }
        buttonContainerView.addView(knowButton)

        // "去看看"按钮
        goButton = TextView(context).apply {
            text = "去看看"
            TextStyleUtil.setTextSizeDp(this, 30)
            TextStyleUtil.setTypefaceStyle(this, 500)
            setTextColor(context.getColor(R.color.brand_highlight))
            gravity = Gravity.CENTER
            setBackgroundColor(context.getColor(R.color.primary_text))
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = SizeUtils.toPx(82) / 2f
                setColor(context.getColor(R.color.primary_text))
            }
            setPadding(SizeUtils.toPx(30), SizeUtils.toPx(20), SizeUtils.toPx(30), SizeUtils.toPx(20))
            isClickable = true
            isFocusable = true
            // Only forwards to onGoClick; nothing here hides the popup.
            setOnClickListener { onGoClick?.invoke() }
        }
        buttonContainerView.addView(goButton)

        // ========== 应用布局参数 ==========
        backgroundView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        // WRAP_CONTENT height with BOTTOM gravity keeps the sheet at the bottom of the full-screen
        // view, so a translationY equal to the available height moves it below the visible area.
        containerView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            this.gravity = Gravity.BOTTOM
        }

        topContainer.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        slopeImageView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            this.gravity = Gravity.TOP
            // The 60 top margin leaves room above the slope; the side Lottie views (top margin
            // -60, size 200) and the duck (top margin -7) start above the container and overlap
            // the slope's upper edge.
            topMargin = SizeUtils.toPx(60)
        }

        val duckW = SizeUtils.toPx(150)
        val duckH = SizeUtils.toPx(160)
        duckImageView.layoutParams = LayoutParams(duckW, duckH).apply {
            gravity = Gravity.TOP or Gravity.END
            topMargin = -SizeUtils.toPx(7)
            rightMargin = SizeUtils.toPx(70)
        }

        val sideSize = SizeUtils.toPx(200)
        leftLottieView.layoutParams = LayoutParams(sideSize, sideSize).apply {
            gravity = Gravity.TOP or Gravity.START
            topMargin = SizeUtils.toPx(-60)
        }

        rightLottieView.layoutParams = LayoutParams(sideSize, sideSize).apply {
            gravity = Gravity.TOP or Gravity.END
            topMargin = SizeUtils.toPx(-60)
            rightMargin = SizeUtils.toPx(180)
        }

        // Text starts 120 below the container top, which is 60 below the slope's top edge, so the
        // title and subtitle are drawn over the slope image.
        textContainer.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP
            topMargin = SizeUtils.toPx(120)
        }

        titleLabel.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = SizeUtils.toPx(40)
            marginEnd = SizeUtils.toPx(40)
        }

        subtitleLabel.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = SizeUtils.toPx(10)
            marginStart = SizeUtils.toPx(40)
            marginEnd = SizeUtils.toPx(40)
        }

        bottomContainer.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // Fixed 220 height; the map image and the map Lottie both fill this frame, so the Lottie
        // plays over the lock image.
        mapFrameLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            SizeUtils.toPx(220)
        ).apply {
            topMargin = SizeUtils.toPx(40)
            marginStart = SizeUtils.toPx(40)
            marginEnd = SizeUtils.toPx(40)
        }

        mapUnlockImageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        mapContainerView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // Row height 82 is the same value halved for the button corner radius; the buttons fill it
        // with MATCH_PARENT height.
        buttonContainerView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            SizeUtils.toPx(82)
        ).apply {
            topMargin = SizeUtils.toPx(60)
            marginStart = SizeUtils.toPx(40)
            marginEnd = SizeUtils.toPx(40)
            bottomMargin = SizeUtils.toPx(40)
        }
    }

    // ========== 公开方法 ==========

    /**
     * 设置标题
     */
    fun setTitleText(text: String) {
        titleLabel.text = text
    }

    /**
     * 设置富文本副标题
     */
    fun setSubtitleSpannable(spannable: SpannableStringBuilder) {
        subtitleLabel.text = spannable
    }

    /**
     * 设置解锁状态并刷新地图显示
     */
    fun setUnlockStatus(status: Int) {
        // Unlike singleButton and showKnowOnly, this setter refreshes the map at once; writing
        // unlockStatus directly needs a later updateMapState call.
        unlockStatus = status
        updateMapState()
    }

    /**
     * 控制斜坡两侧 Lottie 动画的显示/隐藏
     */
    fun setSideLottieViewsHidden(hidden: Boolean) {
        // GONE rather than INVISIBLE; show plays a side view only when its visibility is VISIBLE,
        // so hidden side views are never played.
        leftLottieView.visibility = if (hidden) View.GONE else View.VISIBLE
        rightLottieView.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /**
     * 设置按钮文案
     */
    fun setButtonTexts(knowText: String?, goText: String?) {
        // A null text leaves that button's current label unchanged, whether it is the default or
        // an earlier one.
        if (knowText != null) knowButton.text = knowText
        if (goText != null) goButton.text = goText
    }

    /**
     * 更新地图显示状态
     * 状态为 0：显示解锁图片，隐藏 Lottie 动画
     * 其他状态：显示锁定图片与 Lottie 动画
     */
    fun updateMapState() {
        // The image stays visible in both states; only its drawable and the Lottie overlay change.
        mapUnlockImageView.visibility = View.VISIBLE
        if (unlockStatus == 0) {
            mapUnlockImageView.setImageResource(R.drawable.me_page_alert_map_unlock)
            mapContainerView.visibility = View.GONE
        } else {
            mapUnlockImageView.setImageResource(R.drawable.me_page_alert_map_lock)
            mapContainerView.visibility = View.VISIBLE
        }
    }

    /**
     * 显示/隐藏两个按钮（根据 singleButton / showKnowOnly 控制）
     */
    fun updateButtons() {
        if (singleButton) {
            // 只显示一个按钮
            if (showKnowOnly) {
                knowButton.visibility = View.VISIBLE
                goButton.visibility = View.GONE
                // Single mode replaces the layout params with full-width ones that have no weight
                // and no margin, so the one remaining button spans the row.
                knowButton.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            } else {
                knowButton.visibility = View.GONE
                goButton.visibility = View.VISIBLE
                goButton.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            }
        } else {
            // 两个按钮各占一半
            knowButton.visibility = View.VISIBLE
            goButton.visibility = View.VISIBLE
            // Each button gets width 0 and weight 1, so they split what is left after the know
            // button's margin: for a row of 600 and a margin of 40, each gets 280.
            knowButton.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
            ).apply {
                marginEnd = margin
            }
            goButton.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
            )
        }
    }

    /**
     * 显示弹窗（添加到 Activity 根布局并播放弹入动画）
     */
    fun show() {
        // Without an Activity content root, nothing is attached or animated.
        val activityRoot = activityRootView ?: return
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // addView fails when this view already has a parent, so show must not be called again
        // before hide has removed it.
        activityRoot.addView(this)
        // Resets the guard so that a popup shown again after a finished hide can be hidden again.
        isHiding = false

        alpha = 0f
        val safeBottom = safeAreaBottom
        // Slide distance is the root height minus the bottom system-bar inset; a 2000 root with a
        // 100 inset starts the sheet 1900 below its resting place.
        val height = activityRoot.height.toFloat() - safeBottom
        containerView.translationY = height

        // 上报页面曝光
        Statistics.getChannel().writePageView(
            "FoodMapUnlockPopupView", "c_yum_i4scqswf",
            mapOf("custom" to mapOf("status" to unlockStatus))
        )

        val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
            duration = ANIM_DURATION
        }
        alphaAnim.start()

        // The slide goes from that distance to 0 and starts right after the fade, with the same
        // duration.
        val translateAnim = ObjectAnimator.ofFloat(containerView, "translationY", height, 0f).apply {
            duration = ANIM_DURATION
        }
        translateAnim.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // 地图动画可见时先播放地图动画，结束后再播放两侧动画
                if (mapContainerView.visibility == View.VISIBLE) {
                    mapContainerView.playAnimation()
                    mapContainerView.addAnimatorListener(object : android.animation.AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: android.animation.Animator) {
                            // Side animations start only if setSideLottieViewsHidden has not set
                            // them GONE.
                            if (leftLottieView.visibility == View.VISIBLE) {
                                leftLottieView.playAnimation()
                            }
                            if (rightLottieView.visibility == View.VISIBLE) {
                                rightLottieView.playAnimation()
                            }
                        }
                    })
                } else {
                    if (leftLottieView.visibility == View.VISIBLE) {
                        leftLottieView.playAnimation()
                    }
                    if (rightLottieView.visibility == View.VISIBLE) {
                        rightLottieView.playAnimation()
                    }
                }
                // 曝光上报
                if (knowButton.visibility == View.VISIBLE) {
                    // The know-button exposure is sent only when updateButtons left that button
                    // visible; the map exposure below always follows, choosing one of two event
                    // ids by whether unlockStatus is 0.
                    StatisticsReporter.submitClick(
                        "FoodMapUnlockPopupView", "c_yum_i4scqswf",
                        "b_yum_yxedy1vh_mv", null
                    )
                }
                StatisticsReporter.submitClick(
                    "FoodMapUnlockPopupView", "c_yum_i4scqswf",
                    if (unlockStatus == 0)
                        "b_yum_dnar19dp_mv" else "b_yum_tz14mpzq_mv",
                    null
                )
            }
        })
        translateAnim.start()
    }

    /**
     * 隐藏弹窗（播放退出动画并从父容器移除）
     */
    fun hide() {
        // Checked before the guard, so with no Activity root isHiding stays false and nothing
        // runs.
        val activityRoot = activityRootView ?: return
        // Blocks a second exit while one is running, for example a background tap followed by a
        // know-button tap, which would otherwise start another animation pair and run screenAction
        // twice.
        if (isHiding) return
        isHiding = true
        val safeBottom = safeAreaBottom
        // Recomputed from the current root height and inset, so the sheet leaves by the same
        // distance show used, as long as neither has changed.
        val height = activityRoot.height.toFloat() - safeBottom

        val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = ANIM_DURATION
        }
        alphaAnim.start()

        val translateAnim = ObjectAnimator.ofFloat(containerView, "translationY", 0f, height).apply {
            duration = ANIM_DURATION
        }
        translateAnim.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                (parent as? ViewGroup)?.removeView(this@FoodMapUnlockPopupView)
                // Runs after the view is removed, and only once per exit because of isHiding.
                screenAction?.run()
            }
        })
        translateAnim.start()
    }
}
