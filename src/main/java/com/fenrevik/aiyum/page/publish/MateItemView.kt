/*
 * Builds one row of the dining-mate picker: a round avatar, name, optional badge, follow label and
 * an add or remove pill. bind fills the row from a DiningMateDTO and the currently picked list,
 * and stores the mate and the callback that both buttons report through. The click listeners set
 * in init read that stored mate, so bind must run before either button is tapped. Whether add or
 * remove shows depends on whether any picked mate shares the row's yumUserId, and a recycled row
 * is fully restyled by the next bind.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.extension.toViewBuilder
import com.fenrevik.aiyum.feature.dialog.FlexLayoutFunction
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.comment.CommentRemoveLambda
import com.fenrevik.aiyum.page.finduser.TextViewFactory

/**
 * cellHeight fixes the row height when init builds the flex layout.
 */
class MateItemView(
        context: Context,
        val cellHeight: Int
): FlexColumnLayout(context) {



    companion object {
        val DEFAULT_VALUE = 0
    }

    /**
     * Pixel sizes are converted once from design units. BUTTON_HEIGHT and AVATAR_SIZE serve as
     * diameters whose halves become corner radii, giving pill and circle shapes.
     */
    object MateItemDimens {
        val ITEM_HEIGHT = SizeUtils.toPx(126)
        val BUTTON_HEIGHT = SizeUtils.toPx(58)
        val AVATAR_SIZE = SizeUtils.toPx(78)
    }

    /**
     * mate and onToggle are replaced on every bind. The button listeners force-unwrap mate, so it
     * must be non-null before a click.
     */
    var mate: DiningMateDTO? = null
    var onToggle: ((DiningMateDTO, Boolean) -> Unit)? = null

    /**
     * The rounded background, with a radius of half of AVATAR_SIZE, plus clipToOutline clips the
     * image to that outline, which is a circle when the view is AVATAR_SIZE across.
     */
    val avatarView: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        background = GradientDrawable().apply {
            cornerRadius = (MateItemDimens.AVATAR_SIZE / 2.0f)
        }
        clipToOutline = true
    }

    val nameView: TextView = TextViewFactory.createStyledTextView(
        context,
        fontSize = 30,
        fontWeight = 500
    ).apply {
        setTextColor(ColorExtensions.colors(context).primaryColor())
        maxLines = 1
    }

    val badgeView: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    /**
     * Shown with text or hidden only by bind, according to followStatus.
     */
    val followView: TextView = TextViewFactory.createStyledTextView(
        context,
        fontSize = 22,
        fontWeight = 300
    ).apply {
        setTextColor(ColorExtensions.colors(context).primaryColor())
        maxLines = 1
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        setPadding(
            SizeUtils.toPx(8),
            0,
            SizeUtils.toPx(8),
            0,
        )
        background = GradientDrawable().apply {
            cornerRadius = SizeUtils.toPx(8).toFloat()
            setColor(ColorExtensions.colors(context).surfaceColor())
        }
    }

    /**
     * The outlined pill holds an icon and the label, which are passed with a centered row builder
     * to FlexLayoutFunction.
     */
    val addButton: FlexColumnLayout = FlexColumnLayout(context).apply {
        background = GradientDrawable().apply {
            cornerRadius = (MateItemDimens.BUTTON_HEIGHT / 2.0f)
            setStroke(1, ColorExtensions.colors(context).primaryColor())
        }
        val icon = ImageView(context).apply {
            setImageResource(R.drawable.add_symbol)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        val label = TextView(context).apply {
            text = "添加"
            TextStyleUtil.applyTextStyle(this, 26, 500)
            setTextColor(ColorExtensions.colors(context).primaryColor())
        }
        this.toFlexBuilder().apply {
            withRowDirection()
            withAlignItemsCenter()
            withJustifyCenter()
        }.let {
            FlexLayoutFunction(icon, label, 1)(it)
        }
    }

    val removeButton: TextView = TextView(context).apply {
        text = "移除"
        TextStyleUtil.applyTextStyle(this, 26, 500)
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        setTextColor(ColorExtensions.colors(context).primaryColor())
        gravity = Gravity.CENTER
        background = GradientDrawable().apply {
            cornerRadius = (MateItemDimens.BUTTON_HEIGHT / 2.0f)
            setStroke(1, ColorExtensions.colors(context).primaryColor())
        }
    }

    /**
     * The row spans the full width at cellHeight, with items centered vertically and 40 design
     * units of horizontal padding. Children are attached through CommentRemoveLambda.
     */
    init {
        this.toFlexBuilder().apply {
            withWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            withHeight(cellHeight)
            withRowDirection()
            withAlignItemsCenter()
            withHorizontalPadding(SizeUtils.toPx(40))
        }.let {
            CommentRemoveLambda(this, 4)(it)
        }

        // Add reports true and remove reports false, both for the mate stored by the last bind.
        addButton.setOnClickListener {
            onToggle?.invoke(mate!!, true)
        }
        removeButton.setOnClickListener {
            onToggle?.invoke(mate!!, false)
        }
    }

    fun bind(
        mate: DiningMateDTO,
        pickedMates: List<DiningMateDTO>,
        onToggle: (DiningMateDTO, Boolean) -> Unit
    ) {
        this.mate = mate
        this.onToggle = onToggle

        // The avatar is requested at 78×78 design units, the same as AVATAR_SIZE.
        Picasso.with(context).load(mate.avatarUrl).apply {
            resize(SizeUtils.toPx(78), SizeUtils.toPx(78))
            e()
        }.into(avatarView)

        nameView.text = mate.name

        // The identityType match ignores case, and a null type counts as not epic. When the badge
        // is hidden, its earlier image is left in place.
        val epic = mate.identityType?.uppercase() == "EPIC"
        badgeView.toViewBuilder().setVisible(epic)
        if (epic) {
            badgeView.setImageResource(R.drawable.epicure)
        }

        // A null followStatus is passed as 0. Both unfollowed states hide the label, so a recycled
        // row never keeps a stale follow text visible.
        when (FollowStatusType.fromValue(mate.followStatus ?: 0)) {
            FollowStatusType.BOTH_UNFOLLOWED,
            FollowStatusType.UNFOLLOWED ->
                followView.toViewBuilder().hide()
            FollowStatusType.FOLLOWED -> {
                followView.text = "已关注"
                followView.toViewBuilder().show()
            }
            FollowStatusType.MUTUAL -> {
                followView.text = "互相关注"
                followView.toViewBuilder().show()
            }
        }

        // The picked check compares yumUserId only, so a picked copy with other changed fields
        // still counts. Exactly one of add and remove is made visible.
        val isPicked = pickedMates.any { it.yumUserId == mate.yumUserId }
        addButton.toFlexBuilder().withVisibleFlag(!isPicked)
        removeButton.toViewBuilder().setVisible(isPicked)


    }
}
