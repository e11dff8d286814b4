package com.fenrevik.aiyum.page.poi

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO
import com.fenrevik.aiyum.data.PoiTagVO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.StatisticsEvent
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.foundation.portal.YumPortal

/**
 * The head of the POI page: the top photo, the name, the category, price and distance row, the
 * rank, the address with its route and phone buttons, the opening hours and the recommended
 * dishes. Taps go to the delegate.
 */
class PoiCardView(context: Context) : FlexColumnLayout(context) {

    /**
     * What the POI page does for the header's buttons.
     */
    interface PoiActionDelegate {
        fun openNavigation()
        fun openRecommendDish()
        fun openGallery()
        fun showSubTags()
        fun dialPhone()
    }

    /**
     * Told when the card is closed.
     */
    interface Listener {
        fun onDismiss()
    }

    companion object {
        /**
         * The size of the top photo, used to preload it at the same size.
         */
        @JvmStatic
        fun headerImageSize(): Size {
            val width = SizeUtils.displayMetrics.widthPixels
            return Size(width, width * 3 / 4)
        }

        @JvmStatic
        fun headerSize(): Size = headerImageSize()

        /** A tag came into view: reports its exposure with the tag's fields. */
        @JvmStatic
        fun bindCard(card: PoiCardView, params: Map<String, Any>): Any {
            ModuleType.TAG.send(card.statisticsPage, params)
            return Unit
        }

        /** A long press on the card copies the POI's name, as one on its title does. */
        @JvmStatic
        fun handleLongPress(card: PoiCardView) {
            CopyTitleLongClickListener(card).onLongClick(card)
        }

        /** A tag was tapped: reports the click with the tag's fields and opens its link. */
        @JvmStatic
        fun update(card: PoiCardView, params: Map<String, Any>, url: String) {
            StatisticsReporter.reportClick(card.statisticsPage, StatisticsEvent.EventDefaults.modelClickKey(ModuleType.TAG), params)
            YumPortal.dispatch(card.context, Uri.parse(url))
        }
    }

    /** Size of the header photo, as the album card lays it out. */
    object PoiViewStyle {
        @JvmStatic
        fun get(): Size = headerSize()
    }

    @JvmField var listener: Listener? = null
    @JvmField var delegate: PoiActionDelegate? = null
    var poiInfo: PoiCombinedInfoDTO? = null

    val headerView: PoiTopImageView = PoiTopImageView(context)

    // Parts the album and map pages lay out with flex builders when they show a POI as a card.
    val backdropView = View(context)
    val contentContainer = android.widget.FrameLayout(context)
    val flexContainer = FlexColumnLayout(context)
    val horizontalPadding = SizeUtils.px(30)
    val leftPrimaryView = TextView(context)
    val leftSecondaryView = TextView(context)
    val rightPrimaryView = android.widget.ImageView(context)
    val rightSecondaryView = TextView(context)
    val iconView = android.widget.ImageView(context)
    val iconLabelView = TextView(context)
    val rowStartView = FlexColumnLayout(context)
    val rowEndView = TextView(context)
    val shareView = android.widget.ImageView(context)
    val pinnedDescriptionView = FlexColumnLayout(context)
    val badgeStartView = FlexColumnLayout(context)
    val badgeContainer = FlexColumnLayout(context)
    val badgeEndView = FlexColumnLayout(context)
    val badgeFrame = android.widget.FrameLayout(context)
    val badgeLabel = TextView(context)
    val footerFlexContainer = FlexColumnLayout(context)
    val tagRow = FlexColumnLayout(context)

    private val galleryButton: TextView = TextView(context).apply {
        text = "相册"
        gravity = Gravity.CENTER
        TextStyleUtil.applyTextStyle(this, 24, 500)
        setTextColor(Color.WHITE)
        background = android.graphics.drawable.GradientDrawable().apply {
            cornerRadius = SizeUtils.px(24).toFloat()
            setColor(Color.parseColor("#66000000"))
        }
        setPadding(SizeUtils.px(20), SizeUtils.px(8), SizeUtils.px(20), SizeUtils.px(8))
        setOnClickListener { delegate?.openGallery() }
    }

    /** The POI's highlights, under the tags. */
    val lightSpotView = PoiIndicatorHost(context)

    @JvmField val titleView: TextView = TextView(context).apply {
        TextStyleUtil.applyTextStyle(this, 44, 600)
        setTextColor(context.getColor(R.color.primary_text))
        setOnLongClickListener(CopyTitleLongClickListener(this@PoiCardView))
    }

    private val categoryText = infoText()
    private val priceText = infoText()
    private val distanceText = infoText()
    private val addressView = infoText().apply { maxLines = 2 }
    private val hoursView = infoText()
    private val tipsView = infoText()

    init {
        layoutParams = android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.WHITE)
    }

    private fun infoText(): TextView = TextView(context).apply {
        TextStyleUtil.applyTextStyle(this, 26, 400)
        setTextColor(context.getColor(R.color.secondary_text))
    }

    fun setDelegate(delegate: PoiActionDelegate) {
        this.delegate = delegate
    }

    /** Lays the card out again from the POI it shows. */
    fun updateStyle() {
        poiInfo?.let { bindPoiInfo(it) }
    }

    /**
     * A thin vertical line between two texts of a row.
     */
    fun createDivider(): View = View(context).apply {
        setBackgroundColor(context.getColor(R.color.separate_line))
    }

    fun copyToClipboard(label: String, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    /**
     * Rebuilds the card for info.
     */
    fun bindPoiInfo(info: PoiCombinedInfoDTO) {
        poiInfo = info
        removeAllViews()
        // The same views are laid out again, so they leave the rows of the last bind first.
        for (view in listOf<View>(headerView, lightSpotView, titleView, categoryText, priceText, distanceText, addressView, hoursView, tipsView)) {
            (view.parent as? android.view.ViewGroup)?.removeView(view)
        }
        val root = toFlexBuilder()
        root.withColumnDirection()

        val size = headerImageSize()
        root.addViewChild(headerView).setWidthHeight(size.width, size.height)
        headerView.setImages(info.topImgList.orEmpty())
        (galleryButton.parent as? android.view.ViewGroup)?.removeView(galleryButton)
        if (info.hasGallery) {
            headerView.addView(galleryButton, android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.END
            ).apply {
                rightMargin = SizeUtils.px(30)
                bottomMargin = SizeUtils.px(30)
            })
        }

        val body = root.addNewFlexChild()
        body.withColumnDirection()
        body.withHorizontalPadding(SizeUtils.px(30))
        body.withTopPadding(SizeUtils.px(30))
        body.withBottomPadding(SizeUtils.px(30))

        titleView.text = info.poiName ?: ""
        body.addViewChild(titleView)

        categoryText.text = info.yumCategory ?: ""
        priceText.text = info.avgPrice?.takeIf { it.isNotEmpty() }?.let { "¥$it/人" } ?: ""
        distanceText.text = info.distance ?: ""
        val infoRow = body.addNewFlexChild()
        infoRow.withRowDirection()
        infoRow.withAlignItemsCenter()
        infoRow.withTopMargin(SizeUtils.px(16))
        PoiDividerLambda(categoryText, this, priceText, distanceText).invoke(infoRow)

        val rank = info.rankInfo
        if (rank != null && rank.rankText.isNotEmpty()) {
            val rankRow = body.addNewFlexChild()
            rankRow.withRowDirection()
            rankRow.withAlignItemsCenter()
            rankRow.withTopMargin(SizeUtils.px(16))
            PoiHeaderRowLambda(this, rank.rankText, "${info.epicureCount ?: 0} 位达人推荐").invoke(rankRow)
        }

        val tags = info.tagList.orEmpty().filterNotNull()
        if (tags.isNotEmpty()) {
            val tagRow = body.addNewFlexChild()
            tagRow.withRowDirection()
            tagRow.withTopMargin(SizeUtils.px(16))
            PoiTagLambda(tags, this, 0).invoke(tagRow)
        }

        val spots = info.poiLightspotList.orEmpty().filterNotNull()
        if (spots.isNotEmpty()) {
            body.addViewChild(lightSpotView).setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.px(520)).setTopMargin(SizeUtils.px(24))
            lightSpotView.setSpots(spots)
        }

        if (!info.subTags.isNullOrEmpty()) {
            body.addViewChild(actionText("查看全部标签") { delegate?.showSubTags() }).setTopMargin(SizeUtils.px(16))
        }

        addressView.text = info.address ?: ""
        val addressRow = body.addNewFlexChild()
        addressRow.withRowDirection()
        addressRow.withAlignItemsCenter()
        addressRow.withTopMargin(SizeUtils.px(24))
        addressRow.addViewChild(addressView).setFlexShrinkInt(1)
        addressRow.addNewFlexChild().withFlexGrowInt(1)
        addressRow.addViewChild(actionText("导航") { delegate?.openNavigation() }).setLeftMargin(SizeUtils.px(20))
        if (!info.phone.isNullOrEmpty()) {
            addressRow.addViewChild(actionText("电话") { delegate?.dialPhone() }).setLeftMargin(SizeUtils.px(20))
        }

        val hours = listOfNotNull(info.openStatus, info.businessHours ?: info.bizHours).filter { it.isNotEmpty() }
        hoursView.text = hours.joinToString(" ")
        if (hours.isNotEmpty()) {
            body.addViewChild(hoursView).setTopMargin(SizeUtils.px(12))
        }
        if (!info.tips.isNullOrEmpty()) {
            tipsView.text = info.tips
            body.addViewChild(tipsView).setTopMargin(SizeUtils.px(12))
        }

        if (info.dishTotalCount > 0 || !info.dishList.isNullOrEmpty()) {
            val count = if (info.dishTotalCount > 0) info.dishTotalCount else info.dishList!!.size
            body.addViewChild(actionText("推荐菜 $count") { delegate?.openRecommendDish() }).setTopMargin(SizeUtils.px(24))
        }
    }

    /** Statistics modules of the card; a module's view key names its exposure. */
    enum class ModuleType(private val eventName: String) : StatisticsEvent {
        TAG("yum_poi_tag");

        override fun getEventName(): String = eventName

        override fun getRefId(): String = StatisticsEvent.EventDefaults.modelViewKey(this)

        override fun send(page: StatisticsPage?, params: Map<String, Any>?) {
            StatisticsReporter.reportPageEvent(page, getRefId(), params, false)
        }
    }

    /** Each tag's exposure is reported once per card. */
    val exposureTracker = OnceDefender()

    /** The page the card reports to: the activity showing it. */
    val statisticsPage: StatisticsPage?
        get() = context as? StatisticsPage

    /** The statistics fields of a tag: its name, its type and the POI it belongs to. */
    fun buildLabelMap(tag: PoiTagVO): Map<String, Any> = mapOf(
        "label_name" to (tag.text ?: ""),
        "label_type" to (tag.type ?: ""),
        "poi_id" to (poiInfo?.poiId ?: "")
    )

    /** A tag cell's background: 10px corners on the rounded sides, square on the others. */
    fun createTagBackground(roundLeft: Boolean, roundRight: Boolean): GradientDrawable {
        val left = if (roundLeft) SizeUtils.px(10).toFloat() else 0f
        val right = if (roundRight) SizeUtils.px(10).toFloat() else 0f
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(left, left, right, right, right, right, left, left)
        }
    }

    /** A row for one recommended dish; tapping it opens the dish list. */
    fun bindDish(dish: com.fenrevik.aiyum.data.PoiDishDTO): TextView =
        actionText(listOfNotNull(dish.dishName, dish.dishPrice).joinToString("  ")) { delegate?.openRecommendDish() }

    private fun actionText(label: String, onClick: () -> Unit): TextView = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER_VERTICAL
        TextStyleUtil.applyTextStyle(this, 26, 500)
        setTextColor(context.getColor(R.color.primary_text))
        setOnClickListener { onClick() }
    }

    /** A POI row as ActionFunction 5 and DialogBindLambda 5 lay it out: name, distance and tag above the card. */
    class PoiViewHolder(context: Context) {
        val nameView = TextView(context)
        val distanceView = TextView(context)
        val tagView = TextView(context)
        val cardView = PoiCardView(context)
    }
}
