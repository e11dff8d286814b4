package com.fenrevik.aiyum.page.poi

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * The bottom bar of the POI page: groupon and takeout when the POI has them, "想去" with its
 * count, and "写笔记". Taps go to the delegate.
 */
class PoiCardComponent(context: Context) : FrameLayout(context) {

    interface ActionListener {
        fun createWish()
        fun openGroupon()
        fun openTakeout()
        fun openNote()
    }

    /** Sizes of the card parts the album map lays out. */
    object PoiCardStyles {
        @JvmField val tagSize = android.util.Size(SizeUtils.dp(60), SizeUtils.dp(80))
        @JvmField val photoSize = android.util.Size(SizeUtils.dp(200), SizeUtils.dp(80))
        @JvmField val primarySpec = android.util.Size(SizeUtils.dp(48), SizeUtils.dp(48))
        @JvmField val secondarySpec = android.util.Size(SizeUtils.dp(60), SizeUtils.dp(28))
    }

    /** Sizes of the two parts of a category map item. */
    object Dimens {
        @JvmField val FIRST_CHILD_SIZE = android.util.Size(SizeUtils.dp(48), SizeUtils.dp(48))
        @JvmField val SECOND_CHILD_SIZE = android.util.Size(SizeUtils.dp(60), SizeUtils.dp(28))
    }

    var delegate: ActionListener? = null

    // Parts the album and category maps lay out with flex builders.
    val tagIcon = com.fenrevik.aiyum.extension.FlexColumnLayout(context)
    val secondIcon = com.fenrevik.aiyum.extension.FlexColumnLayout(context)
    val thumbnail = com.fenrevik.aiyum.extension.FlexColumnLayout(context)
    val cover = com.fenrevik.aiyum.extension.FlexColumnLayout(context)
    val cardImage = android.widget.ImageView(context)
    val resultLabel = TextView(context)
    val firstChild = android.widget.ImageView(context)
    val secondChild = TextView(context)
    val primaryView = android.widget.ImageView(context)
    val secondaryView = TextView(context)
    val iconView = android.widget.ImageView(context)
    val iconLabelView = TextView(context)

    private val grouponButton = button("团购") { delegate?.openGroupon() }
    private val takeoutButton = button("外卖") { delegate?.openTakeout() }
    private val wishButton = button("想去") { delegate?.createWish() }
    private val noteButton = button("写笔记") { delegate?.openNote() }.apply {
        setTextColor(Color.WHITE)
        background = GradientDrawable().apply {
            cornerRadius = SizeUtils.px(40).toFloat()
            setColor(context.getColor(R.color.primary_text))
        }
    }
    var wishCount = 0

    init {
        setBackgroundColor(Color.WHITE)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.px(30), SizeUtils.px(16), SizeUtils.px(30), SizeUtils.px(16))
        }
        listOf(grouponButton, takeoutButton, wishButton).forEach {
            row.addView(it, LinearLayout.LayoutParams(0, SizeUtils.px(80), 1f))
        }
        row.addView(noteButton, LinearLayout.LayoutParams(0, SizeUtils.px(80), 1.5f))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        grouponButton.visibility = View.GONE
        takeoutButton.visibility = View.GONE
    }

    private fun button(label: String, onClick: () -> Unit): TextView = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        TextStyleUtil.applyTextStyle(this, 28, 500)
        setTextColor(context.getColor(R.color.primary_text))
        setOnClickListener { onClick() }
    }

    fun bindInfo(info: PoiCombinedInfoDTO) {
        grouponButton.visibility = if (info.grouponJumpUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        takeoutButton.visibility = if (info.supportWm == true && !info.wmJumpUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
        val interaction = info.poiInteractionInfo
        wishCount = interaction?.poiWishlistCount ?: info.poiWishlistCount ?: 0
        updateWishStatus(interaction?.wishStatus ?: 0)
        noteButton.text = if (interaction != null && interaction.noteStatus != 0) "查看笔记" else "写笔记"
    }

    /**
     * 1 is wished.
     */
    fun updateWishStatus(status: Int) {
        val wished = status == 1
        wishButton.text = if (wishCount > 0) "${if (wished) "已想去" else "想去"} $wishCount" else if (wished) "已想去" else "想去"
        wishButton.setTextColor(if (wished) Color.parseColor("#FF6B00") else context.getColor(R.color.primary_text))
    }

    companion object {
        /** The wish button asks the page to toggle the wish. */
        @JvmStatic
        fun handleClick(component: PoiCardComponent) {
            component.delegate?.createWish()
        }
    }
}
