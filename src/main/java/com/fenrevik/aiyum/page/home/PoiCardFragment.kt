package com.fenrevik.aiyum.page.home

import android.app.Activity
import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PoiCardVO
import com.fenrevik.aiyum.data.displayCategory
import com.fenrevik.aiyum.data.followLabelText
import com.fenrevik.aiyum.data.isEpicRecommender
import com.fenrevik.aiyum.data.noteStatus
import com.fenrevik.aiyum.data.recommendReason
import com.fenrevik.aiyum.data.wishStatus
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.WishStateHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 首页餐厅卡片：推荐人行、封面与内容列（标题、信息行、「想去」「去过」、勺子与标签、推荐语）。
 * The builders in this package (RecommenderHeaderBuilder, JudgeSectionBuilder, TopBannerBuilder,
 * FlexItemBuilder, PillLayoutBuilder) create the views and store them here; bind only fills them,
 * so a recycled holder can show another card.
 */
class PoiCardFragment(
    parent: ViewGroup,
    val activity: Activity,
    val actionListener: Callback
) : RecyclerView.ViewHolder(FlexColumnLayout(parent.context)) {

    companion object {
        /** Height of the recommender header row and its text cells. */
        @JvmStatic
        val ROW_HEIGHT: Int
            get() = SizeUtils.dp(32)

        @JvmStatic
        fun bind(holder: PoiCardFragment, card: PoiCardVO, index: Int, isLast: Boolean, isLoadDone: Boolean) {
            holder.bind(card, index, isLast, isLoadDone, false)
        }
    }

    /** Card taps handed to the list's page. */
    interface Callback {
        fun onCardClick(card: PoiCardVO, position: Int)

        fun onExtraClick(card: PoiCardVO)

        fun onWishClick(card: PoiCardVO)
    }

    interface ExposureListener {
        fun onExposure(card: PoiCardVO?)
    }

    val context: Context = parent.context
    var poiCard: PoiCardVO? = null
    var cardPosition: Int = -1
    var statsPage: StatisticsPage? = null
    var onceDefender: OnceDefender? = null
    var exposureListener: ExposureListener? = null
    /** The banner update that follows a wish tap; cancelled when the holder is recycled. */
    var operationTask: Job? = null

    // 推荐人行
    lateinit var recommenderHeaderLayout: LinearLayout
    lateinit var recommenderImage: ImageView
    lateinit var recommendBadge: ImageView
    lateinit var recommenderName: TextView
    lateinit var headerTitleContainer: LinearLayout
    lateinit var headerDivider: View
    lateinit var headerSubtitle: TextView
    lateinit var headerStar: ImageView
    lateinit var recommendTag: TextView
    lateinit var recommendLabel: TextView
    lateinit var recommenderOverlay: View

    // 封面与内容列
    val coverView: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        clipToOutline = true
        background = android.graphics.drawable.GradientDrawable().apply {
            cornerRadius = SizeUtils.dp(16).toFloat()
            setColor(context.getColor(R.color.label_background))
        }
    }
    val contentLayout: FlexColumnLayout = FlexColumnLayout(context)

    // 标题与信息行
    lateinit var titleLabel: TextView
    lateinit var infoRow: LinearLayout
    lateinit var firstInfoLabel: TextView
    lateinit var firstSeparator: View
    lateinit var secondInfoLabel: TextView
    lateinit var secondSeparator: View
    lateinit var thirdInfoLabel: TextView

    // 「想去」「去过」
    lateinit var bannerContainer: RelativeLayout
    lateinit var bannerClickArea: RelativeLayout
    lateinit var bannerAnimation: LottieAnimationView
    lateinit var wantLabel: TextView
    lateinit var recordedIcon: ImageView
    lateinit var recordedLabel: TextView

    // 勺子与标签
    lateinit var spoonInfoPill: LinearLayout
    lateinit var pillInner: LinearLayout
    lateinit var pillText: TextView
    lateinit var tagContainer: LinearLayout
    lateinit var tagFirst: TextView
    lateinit var tagSecond: TextView
    lateinit var tagOverflow: TextView

    // 推荐语
    lateinit var judgeContentFrame: FrameLayout
    lateinit var judgeText: TextView
    val judgeDetailInfoLabel: TextView = TextView(context).apply {
        setTextColor(context.getColor(R.color.primary_text))
        TextStyleUtil.applyTextStyle(this, 26, 400)
        maxLines = 2
    }

    val divider: View = View(context).apply {
        setBackgroundColor(0xFFD7DAE4.toInt())
        alpha = 0.5f
    }

    init {
        val root = itemView as FlexColumnLayout
        root.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        root.setPadding(0, SizeUtils.dp(30), 0, 0)
        val rootBuilder = root.toFlexBuilder()
        rootBuilder.withColumnDirection()
        RecommenderHeaderBuilder(this, context, 0)(rootBuilder)
        JudgeSectionBuilder(this, context, 0)(contentLayout.toFlexBuilder().withColumnDirection())
        judgeContentFrame.addView(
            judgeDetailInfoLabel,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply { gravity = Gravity.CENTER_VERTICAL }
        )
        rootBuilder.addViewChild(divider).setHeight(1)

        root.setOnClickListener {
            poiCard?.let { actionListener.onCardClick(it, cardPosition) }
        }
        bannerClickArea.setOnClickListener { onWishTapped() }
        tagOverflow.setOnClickListener { poiCard?.let { actionListener.onExtraClick(it) } }
    }

    /** A separator dot between two labels of the info row. */
    fun createSeparatorView(context: Context): View {
        return View(context).apply {
            background = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.OVAL
                setColor(context.getColor(R.color.secondary_text))
            }
            layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(4), SizeUtils.dp(4)).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = SizeUtils.dp(8)
                rightMargin = SizeUtils.dp(8)
            }
        }
    }

    fun createTextLayout(text: CharSequence, paint: TextPaint, width: Int): StaticLayout {
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(judgeDetailInfoLabel.includeFontPadding)
            .setLineSpacing(judgeDetailInfoLabel.lineSpacingExtra, judgeDetailInfoLabel.lineSpacingMultiplier)
            .build()
    }

    /**
     * Fills the card. isLast together with isLoadDone hides the divider under the final card;
     * compact hides the recommender header, as on the POI page's related list.
     */
    fun bind(card: PoiCardVO, index: Int, isLast: Boolean, isLoadDone: Boolean, compact: Boolean) {
        poiCard = card
        cardPosition = index
        operationTask?.cancel()
        operationTask = null
        divider.visibility = if (isLast && isLoadDone) View.INVISIBLE else View.VISIBLE

        val recommender = card.recommendation?.recommender
        recommenderHeaderLayout.visibility = if (compact || recommender == null) View.GONE else View.VISIBLE
        if (recommender != null) {
            Picasso.with(context).cancelRequest(recommenderImage)
            val avatar = recommender.avatarUrl
            if (!avatar.isNullOrEmpty()) {
                Picasso.with(context).load(avatar).into(recommenderImage)
            } else {
                recommenderImage.setImageDrawable(null)
            }
            recommenderName.text = recommender.username ?: ""
            val title = recommender.title
            headerTitleContainer.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            headerSubtitle.text = title ?: ""
            recommendBadge.visibility = if (card.isEpicRecommender()) View.VISIBLE else View.GONE
            headerStar.visibility = if (card.isEpicRecommender()) View.VISIBLE else View.GONE
            val follow = card.followLabelText()
            recommendTag.visibility = if (follow == null) View.GONE else View.VISIBLE
            recommendTag.text = follow ?: ""
        }

        val poi = card.poi
        Picasso.with(context).cancelRequest(coverView)
        if (poi != null && poi.imageUrl.isNotEmpty()) {
            Picasso.with(context).load(poi.imageUrl).into(coverView)
        }
        titleLabel.text = poi?.name ?: ""
        val category = card.displayCategory()
        val price = poi?.avgPriceText
        val distance = poi?.distanceText
        firstInfoLabel.text = category ?: ""
        firstInfoLabel.visibility = if (category.isNullOrEmpty()) View.GONE else View.VISIBLE
        secondInfoLabel.text = price ?: ""
        secondInfoLabel.visibility = if (price.isNullOrEmpty()) View.GONE else View.VISIBLE
        thirdInfoLabel.text = distance ?: ""
        thirdInfoLabel.visibility = if (distance.isNullOrEmpty()) View.GONE else View.VISIBLE
        firstSeparator.visibility =
            if (!category.isNullOrEmpty() && (!price.isNullOrEmpty() || !distance.isNullOrEmpty())) View.VISIBLE else View.GONE
        secondSeparator.visibility =
            if (!price.isNullOrEmpty() && !distance.isNullOrEmpty()) View.VISIBLE else View.GONE

        val spoon = card.spoon
        val spoonText = spoon?.desc ?: spoon?.topPercent
        spoonInfoPill.visibility = if (spoonText.isNullOrEmpty()) View.GONE else View.VISIBLE
        pillText.text = spoonText ?: ""
        val tags = card.tagList?.mapNotNull { it.text }?.filter { it.isNotEmpty() } ?: emptyList()
        tagContainer.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
        tagFirst.visibility = if (tags.size > 1) View.VISIBLE else View.GONE
        tagFirst.text = if (tags.size > 1) tags[0] else ""
        tagSecond.text = if (tags.size > 1) tags[1] else tags.firstOrNull() ?: ""
        tagOverflow.visibility = if (tags.size > 2) View.VISIBLE else View.GONE
        tagOverflow.text = if (tags.size > 2) "+${tags.size - 2}" else ""

        judgeText.text = card.recommendation?.highlight ?: ""
        val reason = card.recommendReason()
        judgeDetailInfoLabel.text = ""
        if (reason.isNotEmpty()) {
            judgeDetailInfoLabel.post(JudgeDetailTextTask(this, reason, 0))
        }

        refreshBanner(card)

        val refId = poi?.id
        if (!refId.isNullOrEmpty()) {
            val defender = onceDefender
            if (defender != null) {
                defender.runOnce(refId) { exposureListener?.onExposure(card) }
            } else {
                exposureListener?.onExposure(card)
            }
        }
    }

    /** 想去 shows full strength once wished; 去过 once the user has a note on the POI. */
    fun refreshBanner(card: PoiCardVO) {
        val wished = card.wishStatus() == 1
        bannerAnimation.progress = if (wished) 1f else 0f
        wantLabel.text = if (wished) "已想去" else "想去"
        val recorded = card.noteStatus() > 0
        recordedIcon.alpha = if (recorded) 1f else 0.5f
        recordedLabel.setTextColor(
            context.getColor(if (recorded) R.color.secondary_text else R.color.secondary_30_text)
        )
    }

    private fun onWishTapped() {
        val card = poiCard ?: return
        val poiId = card.poi?.id
        // The listener reports the tap with the state before the change.
        actionListener.onWishClick(card)
        if (poiId.isNullOrEmpty()) return
        val wished = card.wishStatus() == 1
        val holder = WishStateHolder.createWishAdd(poiId, wished)
        holder.consumer = io.reactivex.functions.Consumer<Boolean> { now ->
            val interaction = card.interaction ?: com.fenrevik.aiyum.data.PoiInteractionVO().also { card.interaction = it }
            interaction.wished = now
            if (poiCard === card) {
                operationTask?.cancel()
                operationTask = MainScope().launch {
                    if (now) {
                        bannerAnimation.playAnimation()
                        delay(bannerAnimation.duration)
                    }
                    refreshBanner(card)
                }
            }
        }
        holder.toggleWish(activity)
    }
}
