package com.fenrevik.aiyum.page.poi

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO
import com.fenrevik.aiyum.data.PoiDishDTO
import com.fenrevik.aiyum.data.PoiTagVO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.squareup.picasso.Picasso

/**
 * The information card at the top of a POI page: the header image, name, address, tags and dish
 * row. Its buttons call the page through [Delegate].
 */
class PoiCardView(context: Context) : FrameLayout(context) {

    /** What the card's buttons ask the page to do. */
    interface Delegate {
        fun openNavigation()
        fun openRecommendDish()
        fun openGallery()
        fun showSubTags()
        fun dialPhone()
    }

    /** The POI page as the card's delegate. */
    interface PoiActionDelegate : Delegate

    /** Told when the card's popup is closed. */
    interface Listener {
        fun onDismiss()
    }

    /** The card's statistics modules. */
    enum class ModuleType { INFO, TAG, DISH }

    /** Size of the header image. */
    object PoiViewStyle {
        @JvmStatic
        fun get(): Size = headerSize()
    }

    var delegate: Delegate? = null
    @JvmField var listener: Listener? = null
    var info: PoiCombinedInfoDTO? = null
    val exposureTracker = OnceDefender()
    val horizontalPadding = SizeUtils.dp(30)

    val headerView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val backdropView = View(context)
    val contentContainer = FrameLayout(context)
    val flexContainer = FlexColumnLayout(context)
    val titleView = TextView(context)
    val leftPrimaryView = TextView(context)
    val leftSecondaryView = TextView(context)
    val rightPrimaryView = ImageView(context)
    val rightSecondaryView = TextView(context)
    val iconView = ImageView(context)
    val iconLabelView = TextView(context)
    val rowStartView = FlexColumnLayout(context)
    val rowEndView = TextView(context)
    val pinnedDescriptionView = FlexColumnLayout(context)
    val badgeStartView = FlexColumnLayout(context)
    val badgeContainer = FlexColumnLayout(context)
    val badgeEndView = FlexColumnLayout(context)
    val dishNameView = TextView(context)

    init {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val size = headerSize()
        column.addView(headerView, LinearLayout.LayoutParams(-1, size.height))
        titleView.setTextColor(Color.BLACK)
        titleView.setOnLongClickListener(CopyTitleLongClickListener(this))
        column.addView(titleView, LinearLayout.LayoutParams(-1, -2))
        column.addView(leftPrimaryView, LinearLayout.LayoutParams(-1, -2))
        column.addView(leftSecondaryView, LinearLayout.LayoutParams(-1, -2))
        contentContainer.addView(flexContainer, LayoutParams(-1, -2))
        column.addView(contentContainer, LinearLayout.LayoutParams(-1, -2))
        column.addView(dishNameView, LinearLayout.LayoutParams(-1, -2))
        column.setPadding(0, 0, 0, horizontalPadding)
        addView(column, LayoutParams(-1, -2))
        headerView.setOnClickListener { onHeaderClick(this) }
        leftSecondaryView.setOnClickListener { delegate?.openNavigation() }
        dishNameView.setOnClickListener { delegate?.openRecommendDish() }
    }

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    /** Shows the POI's name, address, price and hours, and its first header image. */
    fun bindPoiInfo(data: PoiCombinedInfoDTO) {
        info = data
        titleView.text = data.poiName.orEmpty()
        leftPrimaryView.text = listOfNotNull(data.yumCategory, data.avgPrice?.let { "¥$it/人" }, data.openStatus)
            .filter { it.isNotBlank() }.joinToString(" · ")
        leftSecondaryView.text = listOfNotNull(data.address, data.distance).filter { it.isNotBlank() }.joinToString(" · ")
        val image = data.topImgList?.firstOrNull()?.picUrl
        if (!image.isNullOrEmpty()) Picasso.with(context).load(image).into(headerView)
        data.dishList?.firstOrNull()?.let { bindDish(it) }
    }

    /** Shows the recommended dish row. */
    fun bindDish(dish: PoiDishDTO): Any {
        dishNameView.text = listOfNotNull(dish.dishName, dish.dishPrice).filter { it.isNotBlank() }.joinToString("  ")
        dishNameView.visibility = if (dish.dishName.isNullOrEmpty()) View.GONE else View.VISIBLE
        return Unit
    }

    /** Background of a tag: filled for the rank part, outlined otherwise. */
    fun createTagBackground(filled: Boolean, rounded: Boolean): GradientDrawable = GradientDrawable().apply {
        cornerRadius = if (rounded) SizeUtils.dp(8).toFloat() else 0f
        if (filled) setColor(Color.parseColor("#FFF4E0")) else setStroke(1, Color.LTGRAY)
    }

    /** Statistics labels of a tag. */
    fun buildLabelMap(tag: PoiTagVO): MutableMap<String, Any> = hashMapOf(
        "poi_id" to (info?.poiId ?: ""),
        "tag_name" to (tag.text ?: ""),
        "tag_type" to (tag.type ?: "")
    )

    fun createDivider(): View = View(context).apply { setBackgroundColor(Color.LTGRAY) }

    /** Copies [text] and says so. */
    fun copyToClipboard(label: String, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        fun headerSize(): Size {
            val width = SizeUtils.dp(750)
            return Size(width, width * 3 / 4)
        }

        @JvmStatic
        fun headerImageSize(): Int = headerSize().width

        /** The header opens the gallery. */
        @JvmStatic
        fun onHeaderClick(card: PoiCardView) {
            card.delegate?.openGallery()
        }

        /** The footer opens the tags. */
        @JvmStatic
        fun onFooterClick(card: PoiCardView) {
            card.delegate?.showSubTags()
        }

        /** A tap on the card's phone row dials. */
        @JvmStatic
        fun handleClick(card: PoiCardView) {
            card.delegate?.dialPhone()
        }

        /** A long press copies the POI name. */
        @JvmStatic
        fun handleLongPress(card: PoiCardView) {
            card.copyToClipboard("poi_title", card.titleView.text.toString())
        }

        /** Binds a card from a config map ("poiName", "address"). */
        @JvmStatic
        fun bindCard(card: PoiCardView, config: Map<*, *>): Any {
            card.titleView.text = config["poiName"]?.toString().orEmpty()
            card.leftSecondaryView.text = config["address"]?.toString().orEmpty()
            return card
        }
    }
}
