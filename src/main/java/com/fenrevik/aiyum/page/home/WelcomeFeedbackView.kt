package com.fenrevik.aiyum.page.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.TextViewCompat
import com.meituan.android.yoda.fragment.face.ViewClickDispatcher2
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.WelcomeFeedbackDTO
import com.fenrevik.aiyum.data.WelcomeFeedbackOperatorDTO
import com.fenrevik.aiyum.extension.colors
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.feature.ShapeDrawables
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.operation.OperationAction
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import kotlin.math.max
import kotlin.math.min

class WelcomeFeedbackView(
    context: Context,
    private val title: String,
    message: String,
    val feedback: WelcomeFeedbackDTO?
) : FrameLayout(context) {

    companion object {
        /**
         * Used both as zero padding for a lone avatar and as the count shown when the feedback has
         * none.
         */
        private const val INDEX_NONE = 0
    }

    /**
     * Main-looper handler; dismiss removes pendingDismissTask from it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * These fields are left public; the card's touch listener is handed this view.
     */
    @JvmField val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    var isDismissed = false
    var pendingDismissTask: Runnable? = null
    @JvmField var isTouching = false
    @JvmField var touchStartY = 0f
    @JvmField var touchStartX = 0f
    private val statViews = mutableListOf<View>()
    private var avatarViews = mutableListOf<FrameLayout>()

    /**
     * Computed once, on first access, from the constructor's feedback by OperationAction case 3:
     * like and follower counts win over the operator list. A null feedback, or one with neither,
     * gives Empty. onLayout reads this same value, so init and layout always agree on the state.
     */
    private val content: ContentState by lazy { OperationAction(this, 3)() as ContentState }

    @JvmField val card = FrameLayout(context).apply {
        clipChildren = false
        clipToPadding = false
        setBackgroundColor(Color.WHITE)
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.WHITE)
            cornerRadius = SizeUtils.dp(26).toFloat()

            // ARGB black at alpha 0x1A (26/255, about 10%), giving a faint outline.
            val borderColor = 0x1A000000
            val density = resources.displayMetrics.density
            // Never thinner than 1px. Example: density 0.75 gives 0, which is raised to 1.
            val strokeW = (1 * density).toInt().coerceAtLeast(1)
            setStroke(strokeW, borderColor)
        }
    }
    private val ribbonLeft = ImageView(context).apply {
        setImageResource(R.drawable.banner_coloured_ribbon_left)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    private val ribbonRight = ImageView(context).apply {
        setImageResource(R.drawable.banner_coloured_ribbon_right)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    private val avatarContainer: FrameLayout = FrameLayout(context).apply {
        clipChildren = false
        clipToPadding = false
    }
    private val duckImage: ImageView = ImageView(context).apply {
        setImageResource(R.drawable.home_welcome_duck)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    private val plusOneBadge: TextView = TextView(context).apply {
        background = ShapeDrawables.createShape(GradientDrawable.RECTANGLE).apply {
            setColor(Color.parseColor("#FF3B43"))
            cornerRadius = SizeUtils.dp(30).toFloat()
            setStroke(SizeUtils.dp(2), Color.WHITE)
        }
        setTextColor(Color.WHITE)
        this.text = "好店+1"
        setSingleLine(true)
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        includeFontPadding = false
        TextStyleUtil.applyTextStyle(this, 16, 600)
        setPadding(0, SizeUtils.dp(8), 0, 0)
        visibility = View.GONE
    }
    private val singleBadge: TextView = TextView(context).apply {
        this.text = "1"
        background = ShapeDrawables.createShape(GradientDrawable.OVAL).apply {
            setColor(Color.parseColor("#FF3B43"))
            setStroke(SizeUtils.dp(2), Color.WHITE)
        }
        setTextColor(Color.WHITE)
        setSingleLine(true)
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        gravity = Gravity.TOP
        includeFontPadding = false
        TextStyleUtil.applyTextStyle(this, 16, 400)
        setPadding(0, SizeUtils.dp(2), 0, 0)
        visibility = View.GONE
    }
    private val titleView: TextView = TextView(context).apply {
        setTextColor(context.colors().primaryText)
        setSingleLine(true)
        TextStyleUtil.applyTextStyle(this, 30, 500)
        includeFontPadding = true
    }
    private val messageView: TextView = TextView(context).apply {
        setTextColor(context.colors().primaryText)
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.START or Gravity.BOTTOM
        TextStyleUtil.applyTextStyle(this, 24, 300)
        TextViewCompat.setLineHeight(this, SizeUtils.dp(38))
        includeFontPadding = false
    }
    private val subtitleView: TextView = TextView(context).apply {
        setTextColor(context.colors().primaryText)
        setSingleLine(true)
        gravity = Gravity.START or Gravity.BOTTOM
        TextStyleUtil.applyTextStyle(this, 24, 300)
        includeFontPadding = false
    }
    private val statsContainer = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val closeButton: ImageView = ImageView(context).apply {
        setImageResource(R.drawable.icon_close)
        scaleType = ImageView.ScaleType.FIT_CENTER
        setColorFilter(Color.parseColor("#FF9A9CA6"))
    }

    init {
        // The view itself draws nothing; only its children render.
        setWillNotDraw(true)
        // Add order sets drawing order: the ribbons come after the card so they draw over it.
        addView(card)
        addView(ribbonLeft)
        addView(ribbonRight)
        card.addView(avatarContainer)
        avatarContainer.addView(duckImage)
        card.addView(plusOneBadge)
        avatarContainer.addView(singleBadge)
        card.addView(titleView)
        card.addView(messageView)
        card.addView(subtitleView)
        card.addView(statsContainer)
        card.addView(closeButton)
        closeButton.setOnClickListener { dismiss() }
        card.setOnClickListener(ViewClickDispatcher2(this, 5))
        card.setOnTouchListener(WelcomeFeedbackTouchListener(this))
        when (val s = content) {
            is ContentState.Statistics -> {
                messageView.text = message
                statsContainer.visibility = VISIBLE
                subtitleView.visibility = GONE
                // Clears earlier stat views first so the list and statsContainer never hold
                // duplicates.
                statViews.forEach { (it.parent as? ViewGroup)?.removeView(it) }
                statViews.clear()
                s.statistics.forEach {
                    statViews.add(
                        LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            gravity = Gravity.CENTER_HORIZONTAL
                            addView(TextView(context).apply {
                                val big = SizeUtils.dp(40)
                                val small = SizeUtils.dp(26)
                                // The count string is rendered as given, 40dp bold, followed by a
                                // 26dp unit: "次" for the "点赞" title and "只" for any other.
                                // Example: "12" with title "点赞" shows "12次".
                                val sb = SpannableStringBuilder(it.count).apply {
                                    setSpan(AbsoluteSizeSpan(big), 0, it.count.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    setSpan(
                                        StyleSpan(Typeface.BOLD),
                                        0,
                                        it.count.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    val word = if (it.title == "点赞") "次" else "只"
                                    val start = length
                                    append(word)
                                    setSpan(AbsoluteSizeSpan(small), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                                text = sb
                                setTextColor(context.colors().primaryText)
                                gravity = Gravity.CENTER
                                includeFontPadding = false
                            })
                            addView(TextView(context).apply {
                                text = it.title
                                setTextColor(context.colors().primaryText)
                                gravity = Gravity.CENTER
                                includeFontPadding = false
                                TextStyleUtil.applyTextStyle(this, 26, 300)
                            }, LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                topMargin = SizeUtils.dp(12)
                            })
                        }
                    )
                }
                statViews.forEach { statsContainer.addView(it) }
                resetAvatars()
            }

            is ContentState.Seed -> {
                statsContainer.visibility = GONE
                subtitleView.visibility = VISIBLE
                showContent(s.users, s.poiName, refer = false)
            }

            is ContentState.Recognition -> {
                statsContainer.visibility = GONE
                subtitleView.visibility = VISIBLE
                showContent(s.users, s.poiName, refer = true)
            }

            ContentState.Empty -> {
                messageView.text = message
                statsContainer.visibility = GONE
                subtitleView.visibility = GONE
                resetAvatars()
            }
        }
        titleView.text = title
    }

    /**
     * 滑入动画
     */
    fun slideIn() {
        // Animates from whatever offset the caller set beforehand back to 0. If translationY is
        // already 0, nothing moves.
        val slideAnimation = ObjectAnimator.ofFloat(this, "translationY", translationY, 0f)
        slideAnimation.duration = 1000
        slideAnimation.start()
    }

    /**
     * Prefix and suffix are 24dp normal weight; the middle part uses highlightTextSize dp in bold.
     * An empty prefix or suffix just yields a zero-length span. Example: ("被", " 5 ", "个小伙伴种草",
     * 40).
     */
    fun buildStyledText(
        prefix: String,
        highlightedText: String,
        suffix: String,
        highlightTextSize: Int
    ): CharSequence {
        return SpannableStringBuilder().apply {
            append(prefix)
            val hlStart = length
            append(highlightedText)
            val hlEnd = length
            append(suffix)

            setSpan(AbsoluteSizeSpan(SizeUtils.dp(24)), 0, hlStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.NORMAL), 0, hlStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            setSpan(
                AbsoluteSizeSpan(SizeUtils.dp(highlightTextSize)),
                hlStart,
                hlEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(StyleSpan(Typeface.BOLD), hlStart, hlEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            setSpan(AbsoluteSizeSpan(SizeUtils.dp(24)), hlEnd, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.NORMAL), hlEnd, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun resetAvatars() {
        avatarViews.forEach { avatarContainer.removeView(it) }
        avatarViews.clear()
        duckImage.visibility = View.VISIBLE
        plusOneBadge.visibility = View.GONE
        singleBadge.visibility = View.GONE
    }


    fun showAvatars(operators: List<WelcomeFeedbackOperatorDTO>, refer: Boolean) {
        duckImage.visibility = View.GONE
        plusOneBadge.visibility = if (operators.size > 1) View.VISIBLE else View.GONE
        plusOneBadge.text = if (refer) "食运+1" else "好店+1"
        singleBadge.visibility = if (operators.size == 1) View.VISIBLE else View.GONE
        avatarViews.forEach { avatarContainer.removeView(it) }
        avatarViews.clear()

        val two = operators.size > 1
        val borderW = SizeUtils.dp(2)
        val avatarSize = SizeUtils.dp(if (two) 64 else 72)
        // At most three avatars are built, matching the cap of 3 used for sizing in onLayout.
        operators.take(3).forEach { s ->
            avatarViews.add(
                FrameLayout(context).apply {
                    if (two) {
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(Color.WHITE)
                        }
                    }
                    // Only the multi-avatar frames get a 2dp white ring. The image shrinks by
                    // twice the padding, e.g. 64 - 2*2 = 60dp, while a single avatar fills its
                    // 72dp frame.
                    val pad = if (two) borderW else INDEX_NONE
                    val imageView = ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        clipToOutline = true
                        outlineProvider = OvalOutlineProvider()
                    }
                    addView(imageView, FrameLayout.LayoutParams(avatarSize - pad * 2, avatarSize - pad * 2).apply {
                        leftMargin = pad
                        topMargin = pad
                    })
                    s.avatarUrl?.let { imageView.loadImage(it) }
                }
            )
        }
        // Added last-to-first so the first avatar ends up on top
        avatarViews.asReversed().forEach { avatarContainer.addView(it) }
        // Removing and re-adding the badges makes them the last children of their parents, so they
        // draw above the avatar frames that were just added.
        card.removeView(plusOneBadge)
        card.addView(plusOneBadge)
        avatarContainer.removeView(singleBadge)
        avatarContainer.addView(singleBadge)
    }

    /**
     * Callers must pass a non-empty list: the single-operator branch calls first(), which throws
     * NoSuchElementException on an empty list. With two or more operators, the count comes from
     * noteCount when refer is true and from wishlistCount otherwise, falling back to 0 when null.
     */
    fun showContent(operators: List<WelcomeFeedbackOperatorDTO>, title: String, refer: Boolean) {
        if (operators.size > 1) {
            messageView.text = buildStyledText("你推荐的", title, "", 24)
            subtitleView.text = buildStyledText(
                "被",
                buildString {
                    val count = if (refer) {
                        feedback?.noteCount
                    } else {
                        feedback?.wishlistCount
                    } ?: INDEX_NONE
                    // The count is padded with spaces on both sides, e.g. 5 becomes " 5 ", so the
                    // 40dp bold number does not touch the 24dp text beside it.
                    val builder = StringBuilder().append(' ').append(count).append(' ')
                    append(builder)
                },
                if (refer) "个小伙伴认可" else "个小伙伴种草",
                40
            )
            showAvatars(operators, refer)
        } else {
            val operator = operators.first()
            // A null or blank name falls back to "小伙伴". Only this first operator is shown, with
            // the single-avatar look.
            val name = operator.name?.trim()?.takeIf { it.isNotEmpty() } ?: "小伙伴"
            messageView.text = SpannableStringBuilder().apply {
                val startMime = length
                append("@$name")
                setSpan(AbsoluteSizeSpan(SizeUtils.dp(24)), startMime, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), startMime, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                val startText = length
                append(if (refer) " 通过你的推荐在" else " 在你这里种草了")
                setSpan(AbsoluteSizeSpan(SizeUtils.dp(24)), startText, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.NORMAL), startText, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                val startTitle = length
                append(title)
                setSpan(AbsoluteSizeSpan(SizeUtils.dp(24)), startTitle, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), startTitle, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            subtitleView.text = if (refer) "吃得很开心" else ""
            showAvatars(listOf(operator), refer)
        }
    }

    /**
     * 手动关闭卡片
     */
    fun dismiss() {
        // Makes dismiss idempotent. A second tap on close, or a later auto-dismiss, returns here
        // instead of starting another animation.
        if (isDismissed) return
        isDismissed = true
        // Cancels any dismiss runnable still queued on the main-thread handler, so it cannot fire
        // after this manual dismiss.
        pendingDismissTask?.let { mainHandler.removeCallbacks(it) }
        pendingDismissTask = null
        // Slides the whole view up by the card's top offset plus its own height, so it ends fully
        // above the top edge. Example: card.top 120px, measuredHeight 400px gives -520px. The view
        // is then detached from its parent when the animation ends.
        val targetY = -(card.top.toFloat() + measuredHeight.toFloat())
        val slideAnimation = ObjectAnimator.ofFloat(this, "translationY", translationY, targetY)
        slideAnimation.duration = 1000
        slideAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                (parent as? ViewGroup)?.removeView(this@WelcomeFeedbackView)
            }
        })
        slideAnimation.start()
    }

    /**
     * Measures at an exact width with unbounded height and returns the resulting height.
     */
    fun measureHeight(view: TextView, width: Int) = view.apply {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
    }.measuredHeight

    /**
     * Measures with no constraints, giving the text's natural single-line width.
     */
    private fun TextView.measureWidth() = apply {
        measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
    }.measuredWidth

    /**
     * All children are placed by hand after the default pass; card-child coordinates are relative
     * to the card.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // When no inset value is available, falls back to the platform status_bar_height
        // dimension, and to 0 if that resource is absent.
        val sbh = ViewCompat.getRootWindowInsets(this)?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: run {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        }
        val cardMarginLeft = SizeUtils.dp(30)
        val cardMarginTop = sbh + SizeUtils.dp(8)
        // The card keeps a 30dp margin on each side and a fixed 156dp height, starting 8dp below
        // the status bar.
        val cardWidth = width - cardMarginLeft * 2
        val cardHeight = SizeUtils.dp(156)
        card.layout(
            cardMarginLeft,
            cardMarginTop,
            cardMarginLeft + cardWidth,
            cardMarginTop + cardHeight
        )
        card.elevation = SizeUtils.dp(12).toFloat()

        val ribbonTop = cardMarginTop - SizeUtils.dp(34)
        val ribbonHeight = SizeUtils.dp(138)
        val ribbonWidth = SizeUtils.dp(124)
        ribbonLeft.layout(0, ribbonTop, ribbonWidth, ribbonTop + ribbonHeight)
        ribbonRight.layout(width - ribbonWidth, ribbonTop, width, ribbonTop + ribbonHeight)
        // One step above the card's elevation so the ribbons, which start 34dp above the card, are
        // drawn over its shadow and its edge.
        val ribbonElevation = card.elevation + 1f
        ribbonLeft.elevation = ribbonElevation
        ribbonRight.elevation = ribbonElevation
        ribbonLeft.bringToFront()
        ribbonRight.bringToFront()

        val closeButtonSize = SizeUtils.dp(26)
        val closeButtonMargin = SizeUtils.dp(20)
        // closeButton is a child of card, so its coordinates are card-relative: the right edge
        // sits 20dp inside the card's width.
        val closeButtonRight = cardWidth - closeButtonMargin
        closeButton.layout(
            closeButtonRight - closeButtonSize,
            closeButtonMargin,
            closeButtonRight,
            closeButtonMargin + closeButtonSize
        )

        val paddingLeft = SizeUtils.dp(24)
        val contentLeft = paddingLeft
        val avatarSize: Size
        when (val content = content) {
            is ContentState.Seed, is ContentState.Recognition -> {
                val operators = if (content is ContentState.Seed) content.users else (content as ContentState.Recognition).users
                val count = minOf(operators.size, 3)
                val singleAvatar = count == 1
                val size = SizeUtils.dp(if (singleAvatar) 72 else 64)
                // The container widens by 10dp for each extra overlapping avatar. Example: 3
                // operators gives 64 + 2*10 = 84dp wide by 64dp high; 1 operator gives 72x72dp.
                // The non-avatar states use an 80x80dp box for the duck.
                avatarSize = Size(size + SizeUtils.dp(10) * (count - 1), size)
            }
            else -> {
                avatarSize = Size(SizeUtils.dp(80), SizeUtils.dp(80))
            }
        }
        // Centres the avatars in the card while reserving 26dp below for the badge. Example: (156
        // - 64 - 26) / 2 = 33dp from the card top.
        val avatarTop = (cardHeight - avatarSize.height - SizeUtils.dp(26)) / 2

        avatarContainer.layout(
            contentLeft,
            avatarTop,
            contentLeft + avatarSize.width,
            avatarTop + avatarSize.height
        )
        duckImage.layout(0, 0, avatarSize.width, avatarSize.height)

        if (avatarViews.isNotEmpty()) {
            // Each avatar is shifted 10dp right of the previous one. Because the frames were added
            // in reverse, index 0 (the first operator) is drawn last and sits on top at the left.
            val avatarSizeValue = SizeUtils.dp(if (avatarViews.size == 1) 72 else 64)
            val centerY = avatarSize.height / 2
            val startXBase = if (avatarViews.size == 1) 0 else SizeUtils.dp(10)
            avatarViews.forEachIndexed { idx, avatar ->
                val left = startXBase * idx
                avatar.layout(
                    left,
                    centerY - avatarSizeValue / 2,
                    left + avatarSizeValue,
                    centerY + avatarSizeValue / 2
                )
            }
        }

        if (plusOneBadge.visibility == View.VISIBLE) {
            val badgeWidth = SizeUtils.dp(74)
            val badgeHeight = SizeUtils.dp(36)
            // plusOneBadge is a child of card, not of avatarContainer, so it uses the container's
            // card coordinates. It overlaps the avatars' bottom by 10dp and is centred on the
            // container's width.
            val badgeTop = avatarContainer.top + avatarSize.height - SizeUtils.dp(10)
            val badgeCenterX = avatarContainer.left + (avatarSize.width - badgeWidth) / 2
            plusOneBadge.layout(badgeCenterX, badgeTop, badgeCenterX + badgeWidth, badgeTop + badgeHeight)
            plusOneBadge.bringToFront()
        }
        if (singleBadge.visibility == View.VISIBLE) {
            // singleBadge lives inside avatarContainer, so these are container coordinates
            val badgeSize = SizeUtils.dp(24)
            val right = avatarSize.width - SizeUtils.dp(4)
            // The badge pokes 4dp above and sits 4dp in from the container's right edge. It stays
            // visible because avatarContainer and card do not clip their children.
            val top = -SizeUtils.dp(4)
            singleBadge.layout(
                right - badgeSize,
                top,
                right,
                top + badgeSize
            )
            singleBadge.bringToFront()
        }

        val titleLeft = contentLeft + avatarSize.width + SizeUtils.dp(16)
        val titleTop = SizeUtils.dp(34)
        // Relies on closeButton having been laid out above. Clamped to 0 so a narrow card never
        // yields a negative width.
        val titleMaxWidth = max(0, closeButton.left - SizeUtils.dp(8) - titleLeft)
        val titleHeight = titleView.apply {
            measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }.measuredHeight
        titleView.layout(
            titleLeft,
            titleTop,
            titleLeft + titleMaxWidth,
            titleTop + titleHeight
        )
        // Content row starts 12dp below the title, which must be laid out first.
        val contentTop = titleView.bottom + SizeUtils.dp(12)

        when (val p = content) {
            is ContentState.Statistics -> {
                val statItemWidth = SizeUtils.dp(80)
                // One stat reserves 88dp, more reserve 176dp; the message width is capped so the
                // stats still fit.
                val statSize = SizeUtils.dp(if (p.statistics.size == 1) 88 else 176)
                val statMaxWidth = max(0, cardWidth - titleLeft - SizeUtils.dp(20) - statSize)
                val messageWidth = min(statMaxWidth, messageView.measureWidth())
                val messageHeight = measureHeight(messageView, messageWidth)

                messageView.layout(
                    titleLeft,
                    contentTop,
                    titleLeft + messageWidth,
                    contentTop + messageHeight
                )

                // The stats area starts where the message ends.
                val statsLeft = messageView.right
                val statsRight = cardWidth - SizeUtils.dp(20)
                val statsTop = SizeUtils.dp(30)
                val statsHeight = SizeUtils.dp(84)
                statsContainer.layout(statsLeft, statsTop, statsRight, statsTop + statsHeight)

                val containerWidth = (statsRight - statsLeft)
                val stats = p.statistics
                statViews.forEachIndexed { index, statView ->
                    val itemWidth = if (stats.size == 1) {
                        containerWidth / 2
                    } else {
                        containerWidth * (index + 1) / 3
                    }

                    val childLeft = itemWidth - (statItemWidth / 2)
                    statView.layout(childLeft, 0, childLeft + statItemWidth, statsHeight)

                    // Fixed rows: 42dp count + 12dp gap + 30dp title = 84dp, which matches
                    // statsHeight.
                    if (statView is ViewGroup && statView.childCount == 2) {
                        val countView = statView.getChildAt(0)
                        val titleViewInStat = statView.getChildAt(1)
                        val countHeight = SizeUtils.dp(42)
                        val titleHeight = SizeUtils.dp(30)
                        val spacing = SizeUtils.dp(12)
                        countView.layout(0, 0, statItemWidth, countHeight)
                        titleViewInStat.layout(0, countHeight + spacing, statItemWidth, countHeight + spacing + titleHeight)
                    }
                }
            }

            is ContentState.Seed, is ContentState.Recognition -> {
                val operators = if (p is ContentState.Seed) p.users else (p as ContentState.Recognition).users
                val totalCount = operators.size
                // The subtitle keeps its natural width and the message gets only what is left, so
                // a long shop name is ellipsized in messageView (END) while the subtitle's count
                // text stays whole.
                val subtitleWidth = subtitleView.measureWidth()
                val subtitleMaxWidth = max(
                    0,
                    cardWidth - titleLeft - SizeUtils.dp(30) - subtitleWidth
                )
                val messageWidth = min(subtitleMaxWidth, messageView.measureWidth())
                val messageHeight = measureHeight(messageView, messageWidth)
                val subtitleHeight = subtitleView.apply {
                    measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    )
                }.measuredHeight

                val messageLeft = titleLeft
                messageView.layout(
                    messageLeft,
                    contentTop,
                    messageLeft + messageWidth,
                    contentTop + messageHeight
                )

                // Bottom-aligns the subtitle with the message. It is dropped 3dp lower when
                // several operators are shown, where the subtitle carries the 40dp count.
                val subtitleBottom = messageView.bottom + (if (totalCount > 1) SizeUtils.dp(3) else 0)
                // The subtitle follows the message with a 2dp gap.
                val subtitleLeft = messageLeft + messageWidth + SizeUtils.dp(2)
                subtitleView.layout(
                    subtitleLeft,
                    subtitleBottom - subtitleHeight,
                    subtitleLeft + subtitleWidth,
                    subtitleBottom
                )
            }

            ContentState.Empty -> {
                // With no avatars or stats, the message takes all the width right of the title
                // column.
                val messageWidth = max(0, cardWidth - titleLeft - SizeUtils.dp(30))
                val messageHeight = measureHeight(messageView, messageWidth)
                messageView.layout(
                    titleLeft,
                    contentTop,
                    titleLeft + messageWidth,
                    contentTop + messageHeight
                )
            }
        }
    }


    /**
     * Combined with clipToOutline, this crops the avatar image to an oval matching the view's
     * bounds.
     */
    class OvalOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: android.graphics.Outline) {
            outline.setOval(0, 0, view.width, view.height)
        }
    }

    sealed class ContentState {
        object Empty : ContentState()
        data class Statistics(val statistics: List<Statistic>) : ContentState()
        data class Seed(val users: List<WelcomeFeedbackOperatorDTO>, val poiName: String) : ContentState()
        data class Recognition(val users: List<WelcomeFeedbackOperatorDTO>, val poiName: String) : ContentState()
    }

    /**
     * count is kept as a String and shown exactly as given.
     */
    data class Statistic(val count: String, val title: String)
}
