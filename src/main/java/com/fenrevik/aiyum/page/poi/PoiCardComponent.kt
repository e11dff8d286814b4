package com.fenrevik.aiyum.page.poi

import android.content.Context
import android.graphics.Color
import android.util.Size
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * The bottom bar of a POI page: the wish button with its count, then groupon, takeout and note
 * entries where the POI has them. Taps go to [delegate].
 */
class PoiCardComponent(context: Context) : FrameLayout(context) {

    /** What the bar's buttons ask the page to do. */
    interface ActionListener {
        fun createWish()
        fun openGroupon()
        fun openTakeout()
        fun openNote()
    }

    /** Sizes of the bar's icons. */
    object PoiCardStyles {
        @JvmField val tagSize = Size(SizeUtils.dp(60), SizeUtils.dp(80))
        @JvmField val photoSize = Size(SizeUtils.dp(200), SizeUtils.dp(80))
        @JvmField val primarySpec = Size(SizeUtils.dp(48), SizeUtils.dp(48))
        @JvmField val secondarySpec = Size(SizeUtils.dp(60), SizeUtils.dp(28))
    }

    /** Sizes of the two parts of a bar item. */
    object Dimens {
        @JvmField val FIRST_CHILD_SIZE = Size(SizeUtils.dp(48), SizeUtils.dp(48))
        @JvmField val SECOND_CHILD_SIZE = Size(SizeUtils.dp(60), SizeUtils.dp(28))
    }

    var delegate: ActionListener? = null
    var info: PoiCombinedInfoDTO? = null
    var wishStatus = 0
        private set

    val tagIcon = FlexColumnLayout(context)
    val secondIcon = FlexColumnLayout(context)
    val thumbnail = FlexColumnLayout(context)
    val cover = FlexColumnLayout(context)
    val firstChild = ImageView(context)
    val secondChild = TextView(context)
    val primaryView = ImageView(context)
    val secondaryView = TextView(context)
    private val wishLabel = TextView(context)
    private val grouponButton = TextView(context).apply { text = "团购" }
    private val takeoutButton = TextView(context).apply { text = "外卖" }
    private val noteButton = TextView(context).apply { text = "写评价" }

    init {
        setBackgroundColor(Color.WHITE)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0)
        }
        wishLabel.setOnClickListener { handleClick(this) }
        row.addView(wishLabel, LinearLayout.LayoutParams(0, -2, 1f))
        grouponButton.setOnClickListener { delegate?.openGroupon() }
        takeoutButton.setOnClickListener { delegate?.openTakeout() }
        noteButton.setOnClickListener { delegate?.openNote() }
        for (button in listOf(grouponButton, takeoutButton, noteButton)) {
            row.addView(button, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = SizeUtils.dp(30) })
        }
        addView(row, LayoutParams(-1, -1))
        updateWishStatus(0)
    }

    /** Shows which entries the POI has. */
    fun bindInfo(data: PoiCombinedInfoDTO) {
        info = data
        grouponButton.visibility = if (data.grouponJumpUrl.isNullOrEmpty()) GONE else VISIBLE
        takeoutButton.visibility = if (data.supportWm == true) VISIBLE else GONE
        data.poiInteractionInfo?.let { updateWishStatus(it.wishStatus) }
    }

    /** 1 marks the POI as wished. */
    fun updateWishStatus(status: Int) {
        wishStatus = status
        wishLabel.text = if (status == 1) "已想吃" else "想吃"
        wishLabel.setTextColor(if (status == 1) context.getColor(R.color.colorAccent) else Color.BLACK)
    }

    companion object {
        /** The wish button asks the page to toggle the wish. */
        @JvmStatic
        fun handleClick(component: PoiCardComponent) {
            component.delegate?.createWish()
        }
    }
}
