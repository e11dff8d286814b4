/*
 * Builds and drives a slide-up overlay that shows the user's header, a tier progression presenter,
 * two guide cards and a taste preference section fetched from the network. Construction lays out
 * the view tree and calls loadProgression, which fetches a PersonalProgressionDTO in the context's
 * lifecycle scope; on success bindProgression fills the header, the level view, the preference
 * text and the guide cards, then selects the current tier. Within this class only selectTier
 * writes selectedTierIndex; it cross-fades the presenter and recolors the background gradient.
 * showPreferencePanel puts a KnowYouCardView into contentHost and shrinks panelLayout to its
 * header, while setLoadingOverlayVisible(true) posts a DeferredAction and runDeferred grows the
 * panel back, both through setScreen0Height.
 */
package com.fenrevik.aiyum.page.knowyou

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.meituan.android.common.statistics.utils.AppUtil
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PersonalProgressionDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.extension.toViewBuilder
import com.fenrevik.aiyum.extension.withAlpha
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay
import com.fenrevik.aiyum.foundation.ui.PlaceholderView
import com.fenrevik.aiyum.foundation.ui.SlideOverlayView
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.page.finduser.TextViewFactory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class KnowYouDialog(context: Context) :
    SlideOverlayView(context),
    StatisticsPage {

    /**
     * Null until a load succeeds; bindProgression, selectTier, showPreferencePanel and
     * reportTierClick all return early while it is null.
     */
    var progression: PersonalProgressionDTO? = null
    /**
     * One instance for the dialog's whole life, so its keys ("showLevel_<index>" and guide types)
     * carry over across refreshes.
     */
    private val onceDefender = OnceDefender()
    /**
     * The overlay attached by the latest loadProgression; the coroutine's finally block detaches
     * it and clears this field.
     */
    private var loadingOverlay: LoadingOverlay? = null
    /**
     * Invoked only by the transparent closeButton added in init.
     */
    var onDismiss: (() -> Unit)? = null
    /**
     * -1 means no tier is selected yet, so the first selectTier call after a load always passes
     * the same-index guard.
     */
    var selectedTierIndex: Int = -1

    /**
     * Second child of overlayLayout with flex grow 1, so it fills whatever height panelLayout
     * leaves; holds the KnowYouCardView built by showPreferencePanel.
     */
    val contentHost = FlexColumnLayout(context)
    /**
     * First child of overlayLayout; its layout height is the value every expand and collapse
     * animation drives.
     */
    val panelLayout = FlexColumnLayout(context)
    /**
     * GradientDrawable corner radii come in x,y pairs for top-left, top-right, bottom-right,
     * bottom-left, so only the top corners are rounded; clipToOutline makes the children follow
     * that shape. LoadingOverlay is attached to this frame.
     */
    private val cardFrame = FrameLayout(context).apply {
        val drawable = GradientDrawable()
        val roundRadius = SizeUtils.rpx(60).toFloat()
        drawable.cornerRadii = floatArrayOf(
            roundRadius, roundRadius,
            roundRadius, roundRadius,
            0f, 0f, 0f, 0f
        )
        clipToOutline = true
        drawable.setColor(context.toContextColors().background)
        background = drawable
    }
    val overlayLayout = FlexColumnLayout(context)

    /**
     * No click listener is set on the icon here; dismissal goes through the closeButton laid over
     * the top-end corner in init.
     */
    private val closeIcon = ImageView(context).apply {
        setImageResource(R.drawable.cross)
        scaleType = ImageView.ScaleType.FIT_CENTER
        alpha = 0.7f
    }
    /**
     * Fills the card behind overlayLayout; selectTier replaces its background with a gradient in
     * the selected tier's color.
     */
    private val placeholderView = PlaceholderView(context)
    /**
     * A corner radius of half of AVATAR_SIZE on a square AVATAR_SIZE view gives a circle, and
     * clipToOutline clips the loaded image to it.
     */
    private val avatarView = ImageView(context).apply {
        background = GradientDrawable().apply {
            cornerRadius = AVATAR_SIZE / 2f
        }
        clipToOutline = true
    }
    val nameView = TextViewFactory.create(context, 30, 500).apply {
        setTextColor(context.toContextColors().textPrimary)
    }
    val descView = TextViewFactory.create(context, 24, 400).apply {
        setTextColor(context.toContextColors().textSecondary)
    }

    /**
     * JvmField exposes the presenter as a plain field to Java callers; its delegate is assigned in
     * init and it is hosted inside touchLayout.
     */
    @JvmField
    val presenter = KnowYouPresenter(context)
    val gestureDetector = GestureDetector(context, KnowYouFlingListener(this))
    private val touchLayout = KnowYouTouchInterceptLayout(context, this).apply {
        setBackgroundColor(context.toContextColors().background)
    }
    /**
     * Exactly two cards; bindProgression fills at most this many entries from guideList.
     */
    val guideViews = Array(2) { KnowYouGuideCardView(context) }
    /**
     * Rounded, stroked box holding the taste title row and preferenceContainer; a tap opens the
     * preference panel.
     */
    val actionButton = FlexColumnLayout(context).apply {
        background = GradientDrawable().apply {
            cornerRadius = SizeUtils.rpx(38).toFloat()
            setColor(context.toContextColors().background)
            setStroke(
                SizeUtils.rpx(1),
                context.toContextColors().stroke,
            )
        }
    }
    private val tasteTitleView = TextView(context).apply {
        text = "口味画像"
        TextStyleUtil.applyTextStyle(this, 30, 600)
        setTextColor(context.toContextColors().textPrimary)
    }
    private val updateTimeIcon = ImageView(context).apply {
        setImageResource(R.drawable.update_time_symbol)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    private val updateTimeView = TextViewFactory.create(context, 24, 400).apply {
        setTextColor(Color.parseColor("#FF8000"))
    }
    /**
     * Rebuilt from the preference text on every bindProgression.
     */
    private val preferenceContainer = FlexColumnLayout(context)
    /**
     * Bottom strip of the card fading from transparent to 55% of the background color; a tap
     * expands the panel, and showPreferencePanel makes it invisible until runDeferred finishes.
     */
    private val fadeView = View(context).apply {
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                context.toContextColors().background.withAlpha(0f),
                context.toContextColors().background.withAlpha(0.55f),
            )
        )
    }

    init {
        // A bare 44dp hit area with no content; it is added after cardFrame so it is drawn over
        // the card and receives taps at the top-end corner first.
        val closeButton = FrameLayout(context)
        // The pill height doubles as the source of its corner radius: half the height rounds both
        // ends fully.
        val rectView = ITEM_HEIGHT
        val itemView = FlexColumnLayout(context).apply {
            background = GradientDrawable().apply {
                cornerRadius = rectView / 2f
                setColor(context.toContextColors().textPrimary)
            }
        }
        // The card starts AVATAR_TOP_MARGIN below the dialog's top, leaving the area above it
        // uncovered.
        addView(
            cardFrame,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                topMargin = AVATAR_TOP_MARGIN
            }
        )
        // Children of cardFrame stack in add order: placeholder gradient at the bottom, then the
        // panel/content column, then the fade strip, then the guide pill on top.
        cardFrame.addView(
            placeholderView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        cardFrame.addView(
            overlayLayout,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        // panelLayout takes its own height and contentHost grows into the rest, so shrinking
        // panelLayout hands space to the card shown in contentHost.
        overlayLayout.toFlexBuilder().apply {
            withColumnDirection()
            addViewChild(panelLayout)
            addViewChild(contentHost).setFlexGrowInt(1)
        }
        // The detail card host stays hidden until the preference panel is opened
        contentHost.toFlexBuilder().withHidden()
        cardFrame.addView(
            fadeView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.rpx(200)).apply {
                gravity = Gravity.BOTTOM
            }
        )
        // The guide pill is PANEL_WIDTH by ITEM_HEIGHT, centred horizontally and raised 82 rpx
        // above the card's bottom edge, over the fade strip.
        cardFrame.addView(
            itemView,
            FrameLayout.LayoutParams(PANEL_WIDTH, rectView).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = SizeUtils.rpx(82)
            }
        )
        // Both guide cards have flex grow 1, so they split the pill's width evenly.
        itemView.toFlexBuilder().apply {
            withRowDirection()
            withJustifyEnd()
            withAlignItemsCenter()
            guideViews.forEach { guideView ->
                addViewChild(guideView).setFlexGrowInt(1)
            }
        }
        // Panel order from top: header row (avatar, name/description column, close icon), the
        // presenter's touch area, then the preference box.
        panelLayout.toFlexBuilder().apply {
            withColumnDirection()
            addNewFlexChild().apply {
                withTopMargin(TOP_BAR_HEIGHT)
                withRowDirection()
                withAlignItemsCenter()
                addViewChild(avatarView).apply {
                    setWidth(AVATAR_SIZE)
                    setHeight(AVATAR_SIZE)
                }
                addNewFlexChild().apply {
                    withColumnDirection()
                    addViewChild(nameView)
                    addViewChild(descView)
                }
                addViewChild(closeIcon)
            }
            addViewChild(touchLayout)
            addViewChild(actionButton)
        }
        touchLayout.toFlexBuilder().addViewChild(presenter)
        actionButton.toFlexBuilder().apply {
            withColumnDirection()
            addNewFlexChild().apply {
                withRowDirection()
                withAlignItemsCenter()
                addViewChild(tasteTitleView)
                addViewChild(updateTimeIcon)
                addViewChild(updateTimeView)
            }
            addViewChild(preferenceContainer)
        }
        // Measured in dp, unlike the rpx sizes used elsewhere.
        val closeSize = SizeUtils.dp(44)
        addView(
            closeButton,
            FrameLayout.LayoutParams(closeSize, closeSize).apply {
                gravity = Gravity.TOP or Gravity.END
                topMargin = AVATAR_TOP_MARGIN
            }
        )
        closeButton.setOnClickListener {
            onDismiss?.invoke()
        }
        // Tier taps and swipes from the presenter both come through didSelectTier, which reports
        // before selecting, so tapping the already selected tier still reports a click while
        // selectTier ignores it.
        presenter.delegate = object : KnowYouPresenterDelegate {
            override fun didSelectTier(index: Int) {
                reportTierClick(index)
                selectTier(index)
            }

            // A swipe moves one tier on or back; selectTier ignores indices outside the list.
            override fun next() = didSelectTier(selectedTierIndex + 1)

            // From tier 0 this asks for -1, which both reportTierClick and selectTier reject.
            override fun previous() = didSelectTier(selectedTierIndex - 1)
        }
        actionButton.setOnClickListener {
            showPreferencePanel()
        }

        // Despite the method name, this call only expands the panel back to its full height.
        fadeView.setOnClickListener {
            setLoadingOverlayVisible(true)
        }
        itemView.setOnClickListener {
            showPreferencePanel()
        }
        // Runs during construction, so the context passed in must already be a LifecycleOwner for
        // anything to load.
        loadProgression()
    }

    /**
     * Returns without change while panelLayout has no layout params; callers pass pixel heights or
     * ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    fun setScreen0Height(height: Int) {
        val params = panelLayout.layoutParams ?: return
        params.height = height
        panelLayout.layoutParams = params
    }

    /**
     * The page-view event is sent only after the base class has shown the overlay.
     */
    override fun show2() {
        super.show2()
        StatisticsReporter.reportPageView(this)
    }

    /** The header icon beside the title column: the user's avatar. */
    val iconView: ImageView get() = avatarView

    /** The close control at the end of the header row. */
    val closeView: View get() = closeIcon

    /** The panel's parts under the names the album package's flex dispatchers use. */
    val titleView: TextView get() = tasteTitleView
    /**
     * These getters hand out the live internal views, so changes made through them act on the
     * dialog's own layout.
     */
    val contentView: FlexColumnLayout get() = preferenceContainer
    val container: FlexColumnLayout get() = contentHost
    val timeText: TextView get() = updateTimeView
    val timeIcon: ImageView get() = updateTimeIcon
    val timeSpacer: View get() = fadeView

    /**
     * Same panel-height behavior as setLoadingOverlayVisible; loadingOverlay is not touched.
     */
    fun setLoading(loading: Boolean) = setLoadingOverlayVisible(loading)

    /** Reloads the progression shown by the dialog. */
    fun refresh() = loadProgression()

    /**
     * false restores panelLayout to WRAP_CONTENT at once; true defers the work by posting to
     * panelLayout, so it runs on the UI thread after the pending layout pass. Neither branch
     * touches loadingOverlay.
     */
    fun setLoadingOverlayVisible(visible: Boolean) {
        val resetHeight = {
            setScreen0Height(ViewGroup.LayoutParams.WRAP_CONTENT)
            overlayLayout.requestLayout()
        }
        if (!visible) {
            resetHeight()
            return
        }
        // The 0 is passed through to DeferredAction unchanged.
        panelLayout.post(DeferredAction(this, 0))
    }

    /**
     * Silently does nothing when the context is not a LifecycleOwner: no overlay is attached and
     * no request is made.
     */
    fun loadProgression() {
        val owner = context as? LifecycleOwner ?: return
        val scope = owner.lifecycleScope

        // Detaching the previous overlay first keeps repeated refreshes from stacking overlays on
        // cardFrame.
        loadingOverlay?.detach()
        val overlay = LoadingOverlay.attachTo(cardFrame)
        loadingOverlay = overlay
        // The overlay is shown without its mask, so the card stays visible underneath while
        // loading.
        overlay.setMaskVisible(false)

        // lifecycleScope runs on the main dispatcher and is cancelled with the owner, so
        // bindProgression touches views on the UI thread and stops when the owner is destroyed.
        scope.launch {
            try {
                val service = YumNetworkService.create(KnowYouService.Service::class.java)
                // A null result is the only failure path handled here; anything thrown still
                // reaches the finally block before propagating.
                val result = service.getProgressionV2().awaitCallSafely()
                if (result != null) {
                    progression = result
                    bindProgression()
                } else {
                    // The previous progression and views are kept as they were; only a toast is
                    // shown.
                    ToastHelper.showShortToast(context, "加载失败，请稍后再试")
                }
            } finally {
                // Runs on success, null result and cancellation alike, so the overlay never
                // outlives the request.
                loadingOverlay?.detach()
                loadingOverlay = null
            }
        }
    }

    /**
     * Fills every part of the dialog from the stored progression in a fixed order: header, level
     * view, tier selection, preference section, guide cards.
     */
    private fun bindProgression() {
        val progression = progression ?: return
        avatarView.loadImage(progression.user.avatarUrl)
        nameView.text = progression.user.name
        descView.text = progression.user.desc

        presenter.progression = progression
        val levelView = presenter.levelView
        levelView.progression = progression
        // Each tier becomes one LevelInfo; only tiers whose tier equals currentTier are marked
        // current, and only the first rights entry is passed on.
        levelView.levels = progression.tierList.map { tier ->
            val isCurrent = tier.tier == progression.currentTier
            // A null tierColor and one that Color.parseColor rejects both fall back to the primary
            // text color, so a bad color never aborts the binding.
            val color = try {
                val tierColor = tier.tierColor
                if (tierColor != null) {
                    Color.parseColor(tierColor)
                } else {
                    levelView.context.toContextColors().textPrimary
                }
            } catch (e: Exception) {
                levelView.context.toContextColors().textPrimary
            }
            LevelProgressView.LevelInfo(
                isCurrent,
                tier.tier,
                tier.tierTitle,
                tier.tierCredit,
                tier.achieved,
                tier.rightsList?.firstOrNull(),
                color
            )
        }
        // LevelProgressView places its dots, labels and bubble itself from the levels and the
        // progression, so only a new layout pass is needed here.
        levelView.requestLayout()

        // When no tier matches currentTier, indexOfFirst gives -1 and tier 0 is selected. With an
        // empty tier list selectTier(0) is rejected and nothing is selected. A refresh landing on
        // the already selected index is also ignored, leaving the presenter's tier binding as it
        // was.
        val progressIndex = progression.tierList.indexOfFirst { it.tier == progression.currentTier }
        selectTier(if (progressIndex < 0) 0 else progressIndex)

        // Reads the field again instead of the local; a missing preference leaves the title row
        // and preferenceContainer as they were.
        this.progression?.preference?.let { preference ->
            updateTimeView.text = preference.updateTime
            // Here a missing needHighlight counts as true, while showPreferencePanel shows its
            // icon and title only for an explicit true.
            val shouldHighlight = preference.needHighlight ?: true
            val visibility = if (shouldHighlight) View.VISIBLE else View.GONE
            updateTimeIcon.visibility = visibility
            updateTimeView.visibility = visibility

            // Splits the text into paragraphs: a line starting with # (after trimming) opens a new
            // titled paragraph, other non-empty lines become its body. For "# Spicy\n**Likes**
            // chili\n\n# Sweet\ncake", flushParagraph receives Spicy with [Likes chili] when #
            // Sweet is reached, then Sweet with [cake] at the end.
            val lines = preference.content.lineSequence().toList()
            val paragraphs: List<PreferenceContentParser.Paragraph> = if (lines.isEmpty()) {
                emptyList()
            } else {
                val result = ArrayList<PreferenceContentParser.Paragraph>()
                val currentTitle = Ref.ObjectRef<String>()
                currentTitle.element = ""
                val bodyLines = ArrayList<String>()
                val hasTitle = Ref.BooleanRef()
                for (rawLine in lines) {
                    // Only fully empty lines are skipped; a line of spaces is kept as a body line.
                    if (rawLine.isEmpty()) continue
                    var line = rawLine
                    // Strip markdown bold markers
                    while (line.contains("**")) line = line.replace("**", "")
                    val trimmed = line.trim()
                    // Leading # marks are dropped before trimming, so both "## Taste" and "#Taste"
                    // give the title Taste.
                    if (trimmed.startsWith("#")) {
                        PreferenceContentParser.flushParagraph(hasTitle, bodyLines, currentTitle, result)
                        currentTitle.element = trimmed.dropWhile { it == '#' }.trim()
                        bodyLines.clear()
                        hasTitle.element = true
                        continue
                    }
                    // Body lines keep their original spacing; only ** markers were removed.
                    bodyLines.add(line)
                }
                // The final flush hands over the last title and the body lines gathered after it.
                PreferenceContentParser.flushParagraph(hasTitle, bodyLines, currentTitle, result)
                result
            }
            // Clearing first means a refresh replaces the section instead of appending a second
            // copy.
            preferenceContainer.removeAllViews()
            paragraphs.forEach { paragraph ->
                val title = TextView(context).apply {
                    TextStyleUtil.applyTextStyle(this, 26, 500)
                    setTextColor(context.toContextColors().textPrimary)
                    text = paragraph.title
                    setLineHeight(SizeUtils.rpx(44))
                }
                val contentText = TextView(context).apply {
                    TextStyleUtil.applyTextStyle(this, 26, 400)
                    setTextColor(context.toContextColors().textSecondary)
                    text = paragraph.content
                    setLineHeight(SizeUtils.rpx(46))
                }
                preferenceContainer.toFlexBuilder().apply {
                    withColumnDirection()
                    addViewChild(title)
                    addViewChild(contentText)
                }
            }
            preferenceContainer.requestLayout()
        }

        // A null guide list leaves both guide cards with their previous content.
        val guideList = progression.guideList ?: emptyList()
        // The return inside this inline forEachIndexed leaves bindProgression itself; it is the
        // last step, so extra entries past the second are simply ignored.
        guideList.forEachIndexed { index, item ->
            if (index >= guideViews.size) return
            val view = guideViews[index]
            view.avatar.loadImage(item.iconUrl)
            view.title.text = item.title
            view.subtitle.text = item.desc
            view.requestLayout()
            val type = item.type
            // Each card's click handler gets the dialog, the guide type and the item.
            view.setOnClickListener(LevelingGuideClickListener(this, type, item))
            // Keyed by type, so two guides of the same type share one key.
            onceDefender.runOnce(type) {
                StatisticsReporter.reportPageEvent(this, "b_yum_6qe4a5l6_mv", mapOf<String, Any>("type" to type), false)
            }
        }
    }

    /**
     * Ignores indices outside the tier list and reports the tier number, not the index.
     */
    private fun reportTierClick(index: Int) {
        val tier = progression?.tierList?.getOrNull(index) ?: return
        StatisticsReporter.reportPageEvent(
            this,
            "b_yum_fbvfqnhi_mc",
            mapOf("severity_level" to tier.tier.toString()),
            false
        )
    }

    /**
     * Rejects a missing progression or tier list, the already selected index and any index outside
     * the list; only then does the selection change.
     */
    fun selectTier(index: Int) {
        val progression = progression ?: return
        val tiers = progression.tierList ?: return
        if (index == selectedTierIndex) return
        if (index !in tiers.indices) return

        // Fades the presenter to 30% over 200 ms, binds the new tier while it is dim, then fades
        // back over another 200 ms, so the content swap is not seen at full opacity.
        presenter.animate().alpha(0.3f).setDuration(200).withEndAction {
            presenter.bindTier(index)
            presenter.animate().alpha(1f).setDuration(200).start()
        }.start()

        // A missing or unparsable color makes parseColor throw; that is only logged and the
        // previous gradient stays.
        val tierColor = tiers.getOrNull(index)?.tierColor.orEmpty()
        try {
            val parsed = Color.parseColor(tierColor)
            val start = parsed.withAlpha(0.4f)
            val center = parsed.withAlpha(0.1f)
            val end = parsed.withAlpha(0f)
            // The gradient runs from 40% to 10% to 0% of the tier color, top to bottom.
            placeholderView.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(start, center, end)
            )
        } catch (e: Exception) {
            Log.d("KnowYouDialog", "parse tierColor error: $tierColor")
        }

        // Set after the animation starts, so the guard above compares against the previous
        // selection.
        selectedTierIndex = index
        // Keyed per index; the event goes through reportClick although its event id matches the
        // exposure style used elsewhere.
        onceDefender.runOnce("showLevel_$index") {
            tiers.getOrNull(index)?.also {
                StatisticsReporter.reportClick(
                    this,
                    "b_yum_fbvfqnhi_mv",
                    mapOf("severity_level" to it.tier.toString())
                )
            }
        }
    }

    /**
     * Requires a loaded progression; otherwise nothing changes.
     */
    fun showPreferencePanel() {
        val progression = progression ?: return
        // A new card view is built on every call; the previous one is removed from contentHost
        // below.
        val preferenceView = KnowYouCardView(context).apply {
            progression.preference?.let { preference ->
                titleView.text = preference.updateTime
                // Here only an explicit true shows the icon and title; null or false hides both.
                if (preference.needHighlight == true) {
                    iconView.toViewBuilder().show()
                    titleView.toViewBuilder().show()
                } else {
                    iconView.toViewBuilder().hide()
                    titleView.toViewBuilder().hide()
                }
                // The same paragraph splitting as in bindProgression: # lines open titled
                // paragraphs, empty lines are skipped and ** markers are removed.
                val lines = preference.content.lineSequence().toList()
                val paragraphs: List<PreferenceContentParser.Paragraph> = if (lines.isEmpty()) {
                    emptyList()
                } else {
                    val result = ArrayList<PreferenceContentParser.Paragraph>()
                    val currentTitle = Ref.ObjectRef<String>()
                    currentTitle.element = ""
                    val bodyLines = ArrayList<String>()
                    val hasTitle = Ref.BooleanRef()
                    for (rawLine in lines) {
                        if (rawLine.isEmpty()) continue
                        var line = rawLine
                        // Strip markdown bold markers
                        while (line.contains("**")) line = line.replace("**", "")
                        val trimmed = line.trim()
                        if (trimmed.startsWith("#")) {
                            PreferenceContentParser.flushParagraph(hasTitle, bodyLines, currentTitle, result)
                            currentTitle.element = trimmed.dropWhile { it == '#' }.trim()
                            bodyLines.clear()
                            hasTitle.element = true
                            continue
                        }
                        bodyLines.add(line)
                    }
                    PreferenceContentParser.flushParagraph(hasTitle, bodyLines, currentTitle, result)
                    result
                }
                // Cleared before the paragraphs are added, although the card view is freshly
                // built.
                footerContainer.removeAllViews()
                var number = 0
                for (paragraph in paragraphs) {
                    number++
                    val title = TextView(context).apply {
                        TextStyleUtil.applyTextStyle(this, 34, 500)
                        setTextColor(context.toContextColors().textPrimary)
                        maxLines = 2
                        setLineHeight(KnowYouCardView.DIMEN_46)
                        text = paragraph.title
                    }
                    // Numbers below 10 are zero-padded to two digits: paragraph 3 is shown as 03,
                    // paragraph 12 as 12.
                    val indexText = if (number < 10) "0$number" else number.toString()
                    val indexView = TextView(context).apply {
                        TextStyleUtil.applyDigitalFont(this, 90, 700)
                        setTextColor(Color.parseColor("#F0F0F0"))
                        gravity = Gravity.END or Gravity.BOTTOM
                        includeFontPadding = false

                        // The offset is the gap between the bottom of the drawn digits and the
                        // font descent, minus 4 rpx and floored at 0. For example a descent of 20
                        // px and a glyph bottom of 2 px give 18, and with rpx(4) equal to 4 px the
                        // span gets 14.
                        val textPaint = paint
                        // Gap between the glyph bottom and the font descent
                        val indexHeight = if (indexText.isEmpty()) {
                            0
                        } else {
                            val rect = Rect()
                            textPaint.getTextBounds(indexText, 0, indexText.length, rect)
                            textPaint.fontMetricsInt.descent - rect.bottom
                        }
                        val offset = (indexHeight - SizeUtils.rpx(4)).takeIf { it >= 0 } ?: 0
                        val spannable = SpannableString(indexText)
                        spannable.setSpan(
                            KnowYouCardView.BaselineShiftSpan(offset),
                            0,
                            indexText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        text = spannable
                    }
                    // Each paragraph becomes a row whose title may wrap to two lines and grows
                    // into the space left of a fixed-size index number aligned to the row's end.
                    footerContainer.toFlexBuilder()
                        .addNewFlexChild()
                        .apply {
                            withTopMargin(KnowYouCardView.DIMEN_40)
                            withRowDirection()
                            addViewChild(title).apply {
                                setFlexShrinkInt(1)
                                setAlignSelf(1)
                                setFlexGrowInt(1)
                            }
                            addViewChild(indexView).apply {
                                setWidth(KnowYouCardView.DIMEN_130)
                                setHeight(KnowYouCardView.DIMEN_92)
                                setLeftMargin(KnowYouCardView.DIMEN_28)
                                alignSelfEnd()
                            }
                        }
                    // The paragraph body follows its row at 60% of the primary text color and 30
                    // rpx below it.
                    footerContainer.toFlexBuilder().addViewChild(
                        TextView(context).apply {
                            TextStyleUtil.applyTextStyle(this, 26, 400)
                            setTextColor(context.toContextColors().textPrimary.withAlpha(0.6f))
                            setLineHeight(SizeUtils.rpx(46))
                            text = paragraph.content
                        }
                    ).apply {
                        setTopMargin(SizeUtils.rpx(30))
                    }
                }
                footerContainer.requestLayout()
                contentContainer.requestLayout()
            }

            // Closing the card expands the panel again through the posted DeferredAction.
            onClose = {
                setLoadingOverlayVisible(true)
            }
        }

        // Any earlier card is removed, so contentHost holds one card at a time.
        contentHost.removeAllViews()
        contentHost.toFlexBuilder().addViewChild(preferenceView).setFlexGrowInt(1)
        contentHost.toFlexBuilder().withVisible()
        // INVISIBLE keeps the strip's space while hiding it behind the card; runDeferred makes it
        // visible again.
        fadeView.visibility = View.INVISIBLE
        val endHeight = COLLAPSED_HEIGHT
        val onCollapsed = {
            overlayLayout.requestLayout()
        }
        // The animation never starts below the collapsed height: a panel of 900 px collapses from
        // 900 to COLLAPSED_HEIGHT, while one already shorter than that starts there and stays.
        val currentHeight = panelLayout.height
        // Each frame sets the panel height and relayouts overlayLayout so contentHost grows into
        // the freed space. The panel keeps the collapsed height until runDeferred or
        // setLoadingOverlayVisible(false) resets it to WRAP_CONTENT.
        val animator = ValueAnimator.ofInt(if (currentHeight < endHeight) endHeight else currentHeight, endHeight).apply {
            duration = 200
            addUpdateListener { updated ->
                setScreen0Height(updated.animatedValue as Int)
                overlayLayout.requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onCollapsed()
                }
            })
        }
        animator.start()
    }

    /**
     * Automatic tracking is off; the page view is reported by hand in show2.
     */
    override fun isTrackingEnabled(): Boolean = false

    override fun getCid(): String = "c_yum_t5voyq3u"

    /**
     * The key is generated from this dialog instance.
     */
    override fun getPageInfoKey(): String = AppUtil.generatePageInfoKey(this)

    override fun getValLab(): Map<String, Any>? = null

    companion object {
        /**
         * Header and panel sizes are converted once, when the companion is first used.
         */
        private val AVATAR_TOP_MARGIN = SizeUtils.rpx(124)
        private val TOP_BAR_HEIGHT = SizeUtils.rpx(36)
        private val TITLE_HEIGHT = SizeUtils.rpx(76)
        // Height of the panel when only the header stays visible
        private val COLLAPSED_HEIGHT = TOP_BAR_HEIGHT + TITLE_HEIGHT
        private val AVATAR_SIZE = SizeUtils.rpx(64)
        private val PANEL_WIDTH = SizeUtils.rpx(280)
        /**
         * Public because init reads it for the guide pill's height and corner radius.
         */
        val ITEM_HEIGHT = SizeUtils.rpx(100)
        /**
         * Aliases of private sizes exposed to outside callers.
         */
        val TOP_MARGIN: Int get() = AVATAR_TOP_MARGIN
        val OFFSET: Int get() = TOP_BAR_HEIGHT

        /** The panel that holds the dialog's content. */
        fun createContentView(dialog: KnowYouDialog): View = dialog.panelLayout

        /** Side of the header icon, which is the avatar. */
        val ICON_SIZE: Int get() = AVATAR_SIZE

        /**
         * Expands the panel from the collapsed header to its full height. Posted by
         * setLoadingOverlayVisible so the panel has been laid out and its width is known.
         */
        fun runDeferred(dialog: KnowYouDialog) {
            // Measure the full height, then expand from the collapsed header to it
            dialog.setScreen0Height(ViewGroup.LayoutParams.WRAP_CONTENT)
            // Uses the panel's current laid-out width; before the first layout this width would be
            // 0.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(dialog.panelLayout.width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            dialog.panelLayout.measure(widthSpec, heightSpec)
            // The full height is measured while the params say WRAP_CONTENT, then the panel is set
            // to the collapsed height so the growth starts from the header.
            val targetHeight = dialog.panelLayout.measuredHeight
            val collapsedHeight = COLLAPSED_HEIGHT
            dialog.setScreen0Height(collapsedHeight)
            // Grows from the collapsed header to the measured height over 200 ms, relaying out
            // overlayLayout on every frame.
            val animator = ValueAnimator.ofInt(collapsedHeight, targetHeight).apply {
                duration = 200
                addUpdateListener { updated ->
                    dialog.setScreen0Height(updated.animatedValue as Int)
                    dialog.overlayLayout.requestLayout()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Back to WRAP_CONTENT so later content changes resize the panel by
                        // themselves. Only now is the card host hidden and the fade strip shown;
                        // the card stays in contentHost until the next showPreferencePanel removes
                        // it.
                        dialog.setScreen0Height(ViewGroup.LayoutParams.WRAP_CONTENT)
                        dialog.contentHost.toFlexBuilder().withHidden()
                        dialog.fadeView.visibility = View.VISIBLE
                        dialog.overlayLayout.requestLayout()
                    }
                })
            }
            animator.start()
        }
    }
}
