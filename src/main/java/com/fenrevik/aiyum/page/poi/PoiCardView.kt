package com.fenrevik.aiyum.page.poi

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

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
    }

    /** Size of the header photo, as the album card lays it out. */
    object PoiViewStyle {
        @JvmStatic
        fun get(): Size = headerSize()
    }

    var listener: Listener? = null
    var delegate: PoiActionDelegate? = null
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

    val titleView: TextView = TextView(context).apply {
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
        for (view in listOf<View>(headerView, titleView, categoryText, priceText, distanceText, addressView, hoursView, tipsView)) {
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
}
