/*
 * Builds flex layouts by chained calls on a FlexColumnLayout host. The host is also the builder's
 * inherited view. Container settings (direction, alignItems, justification, wrap) therefore go on
 * the host itself, while size, margins, padding, grow, shrink and align-self go on the host as an
 * item of its own parent. The add methods attach a child to the host and return a new builder for
 * that child, so later calls configure the child, not this builder. The with methods return
 * FlexLayoutBuilder to keep the chain typed, and most overrides pass straight to super and return
 * this same instance.
 */
package com.fenrevik.aiyum.extension

import android.content.Context
import android.util.Size
import android.view.View
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

class FlexLayoutBuilder(val host: FlexColumnLayout) : ViewLayoutBuilder(host) {

    companion object Factory {
        /**
         * This gives a bare column with FlexColumnLayout's defaults and no layout params; callers
         * attach params themselves.
         */
        fun createFlexLayout(context: Context): FlexColumnLayout {
            return FlexColumnLayout(context)
        }
    }

    /**
     * Creates a column with wrap-content, no-shrink params, adds it as the host's last child and
     * returns that child's builder, not this one.
     */
    fun addNewFlexChild(): FlexLayoutBuilder {
        val child = createFlexLayout(host.context).apply {
            layoutParams = ViewLayoutBuilder.createDefaultParams()
        }
        host.addView(child)
        return FlexLayoutBuilder(child)
    }

    fun addFlexChild(childView: FlexColumnLayout): FlexLayoutBuilder {
        // Params already of FlexboxLayout type are kept as they are. Any other kind, or none, is
        // replaced by the defaults before adding, so width, height or margins held in other params
        // are lost.
        if (childView.layoutParams !is FlexboxLayout.LayoutParams) {
            childView.layoutParams = ViewLayoutBuilder.createDefaultParams()
        }
        host.addView(childView)
        return FlexLayoutBuilder(childView)
    }

    fun addViewChild(childView: View): ViewLayoutBuilder {
        // Uses the same param rule as addFlexChild. It returns a plain ViewLayoutBuilder, so only
        // the shared setters chain after it.
        if (childView.layoutParams !is FlexboxLayout.LayoutParams) {
            childView.layoutParams = ViewLayoutBuilder.createDefaultParams()
        }
        host.addView(childView)
        return ViewLayoutBuilder(childView)
    }

    fun setMinHeight(minHeight: Int): FlexLayoutBuilder {
        // Writes minHeight, then assigns the same params object back; the assignment is what makes
        // the view request a new layout.
        getFlexParams().minHeight = minHeight
        view.layoutParams = getFlexParams()
        return this
    }

    fun withHorizontalPadding(padding: Int): FlexLayoutBuilder {
        // Replaces the left and right padding; top and bottom are reread from the view, so earlier
        // vertical padding survives.
        view.setPadding(
            padding,
            view.paddingTop,
            padding,
            view.paddingBottom
        )
        return this
    }

    fun withVerticalPadding(padding: Int): FlexLayoutBuilder {
        // Same rule as above for top and bottom, keeping left and right.
        view.setPadding(
            view.paddingLeft,
            padding,
            view.paddingRight,
            padding
        )
        return this
    }

    fun withSize(value: Size): FlexLayoutBuilder {
        // Calls super directly, skipping this class's setWidthHeight override; setSize routes
        // through here.
        super.setWidthHeight(value.width, value.height)
        return this
    }

    override fun setSquare(size: Int): ViewLayoutBuilder {
        setWidthHeight(size, size)
        return this
    }

    override fun setWidthHeight(width: Int, height: Int): ViewLayoutBuilder {
        super.setWidthHeight(width, height)
        return this
    }

    /**
     * Goes to withSize, then to the base setWidthHeight.
     */
    override fun setSize(value: Size): ViewLayoutBuilder {
        withSize(value)
        return this
    }

    override fun setWidth(width: Int): ViewLayoutBuilder {
        super.setWidth(width)
        return this
    }

    fun withAlignItemsCenter(): FlexLayoutBuilder {
        // alignItems is a container setting: it moves every child of the host that has no
        // align-self of its own, not the host within its parent.
        host.alignItems = AlignItems.CENTER
        return this
    }

    fun withAlignItems(alignItems: Int): FlexLayoutBuilder {
        host.alignItems = alignItems
        return this
    }

    fun withAlignSelfCenter(): FlexLayoutBuilder {
        // Align-self, in contrast, places this host within its own parent, overriding that
        // parent's alignItems for this one item.
        super.alignSelfCenter()
        return this
    }

    fun withAlignSelfEnd(): FlexLayoutBuilder {
        super.alignSelfEnd()
        return this
    }

    fun withAlignSelfStart(): FlexLayoutBuilder {
        super.alignSelfStart()
        return this
    }

    fun withAlignSelfStretch(): FlexLayoutBuilder {
        super.alignSelfStretch()
        return this
    }

    fun withAlignItemsStart(): FlexLayoutBuilder {
        host.alignItems = AlignItems.FLEX_START
        return this
    }

    fun withAlignItemsStretch(): FlexLayoutBuilder {
        host.alignItems = AlignItems.STRETCH
        return this
    }

    fun withColumnDirection(): FlexLayoutBuilder {
        // Restores the construction default after withRowDirection or reverseColumn.
        host.flexDirection = FlexDirection.COLUMN
        return this
    }

    /** Sizes this item to its content both ways. */
    fun withWrapContent(): FlexLayoutBuilder {
        super.setWidthHeight(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT)
        return this
    }

    /** A column laid out from the bottom up. */
    fun reverseColumn(): FlexLayoutBuilder {
        host.flexDirection = FlexDirection.COLUMN_REVERSE
        return this
    }

    fun withHidden(): FlexLayoutBuilder {
        // Uses GONE, so the host takes no room in its parent; withVisible undoes it.
        super.hide()
        return this
    }

    fun withFlexGrow(): FlexLayoutBuilder {
        // A grow of 1 lets the host take a share of its parent's free space along the parent's
        // direction, split with other growing items in proportion to their grow values.
        super.setFlexGrow(1f)
        return this
    }

    override fun withFlexGrowInt(grow: Int): FlexLayoutBuilder {
        // Same effect as setFlexGrowInt, but typed to keep a FlexLayoutBuilder chain.
        super.setFlexGrowInt(grow)
        return this
    }

    override fun withHeight(height: Int): FlexLayoutBuilder {
        super.setHeight(height)
        return this
    }

    fun withJustifyCenter(): FlexLayoutBuilder {
        // Justification works along the host's main axis: vertical for a column, horizontal after
        // withRowDirection.
        host.justifyContent = JustifyContent.CENTER
        return this
    }

    fun withJustifyEnd(): FlexLayoutBuilder {
        host.justifyContent = JustifyContent.FLEX_END
        return this
    }

    fun withJustifyStart(): FlexLayoutBuilder {
        host.justifyContent = JustifyContent.FLEX_START
        return this
    }

    /**
     * SPACE_BETWEEN puts the first and last child at the two ends and spreads the gaps between the
     * rest evenly.
     */
    fun withJustifySpaceBetween(): FlexLayoutBuilder {
        host.justifyContent = JustifyContent.SPACE_BETWEEN
        return this
    }

    override fun withBottomMargin(margin: Int): FlexLayoutBuilder {
        super.setBottomMargin(margin)
        return this
    }

    fun withHorizontalMargin(margin: Int): FlexLayoutBuilder {
        // Sets the left and right margins, keeping the top and bottom margins.
        super.setHorizontalMargin(margin)
        return this
    }

    override fun withLeftMargin(margin: Int): FlexLayoutBuilder {
        super.setLeftMargin(margin)
        return this
    }

    override fun setAlignSelf(alignSelf: Int): ViewLayoutBuilder {
        super.setAlignSelf(alignSelf)
        return this
    }

    override fun withRightMargin(margin: Int): FlexLayoutBuilder {
        super.setRightMargin(margin)
        return this
    }

    override fun alignSelfCenter(): ViewLayoutBuilder {
        super.alignSelfCenter()
        return this
    }

    override fun withTopMargin(margin: Int): FlexLayoutBuilder {
        super.setTopMargin(margin)
        return this
    }

    override fun alignSelfEnd(): ViewLayoutBuilder {
        super.alignSelfEnd()
        return this
    }

    override fun alignSelfStart(): ViewLayoutBuilder {
        super.alignSelfStart()
        return this
    }

    fun withMinWidth(width: Int): FlexLayoutBuilder {
        super.setMinWidth(width)
        return this
    }

    override fun alignSelfStretch(): ViewLayoutBuilder {
        super.alignSelfStretch()
        return this
    }

    fun withPadding(padding: Int): FlexLayoutBuilder {
        // Uses the same value on all four sides, replacing any earlier padding.
        view.setPadding(padding, padding, padding, padding)
        return this
    }

    fun withBottomPadding(padding: Int): FlexLayoutBuilder {
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            padding
        )
        return this
    }

    override fun hide(): ViewLayoutBuilder {
        super.hide()
        return this
    }

    override fun setFlexGrow(grow: Float): ViewLayoutBuilder {
        super.setFlexGrow(grow)
        return this
    }

    fun withLeftPadding(padding: Int): FlexLayoutBuilder {
        view.setPadding(
            padding,
            view.paddingTop,
            view.paddingRight,
            view.paddingBottom
        )
        return this
    }

    // Applies the given grow.
    override fun setFlexGrowInt(grow: Int): ViewLayoutBuilder {
        // Converts the value to Float first, so 2 becomes 2f.
        super.setFlexGrowInt(grow)
        return this
    }

    fun withRightPadding(padding: Int): FlexLayoutBuilder {
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            padding,
            view.paddingBottom
        )
        return this
    }

    override fun setHeight(height: Int): ViewLayoutBuilder {
        super.setHeight(height)
        return this
    }

    fun withTopPadding(padding: Int): FlexLayoutBuilder {
        view.setPadding(
            view.paddingLeft,
            padding,
            view.paddingRight,
            view.paddingBottom
        )
        return this
    }

    override fun setMargins2(left: Int, top: Int, right: Int, bottom: Int): ViewLayoutBuilder {
        super.setMargins2(left, top, right, bottom)
        return this
    }

    override fun setBottomMargin(bottomMargin: Int): ViewLayoutBuilder {
        super.setBottomMargin(bottomMargin)
        return this
    }

    fun withRowDirection(): FlexLayoutBuilder {
        // In a row the children run left to right and justification becomes horizontal; children
        // made by addNewFlexChild are still columns inside it.
        host.flexDirection = FlexDirection.ROW
        return this
    }

    override fun setMarginEnd2(marginEnd: Int): ViewLayoutBuilder {
        super.setMarginEnd2(marginEnd)
        return this
    }

    fun withVisible(): FlexLayoutBuilder {
        super.show()
        return this
    }

    override fun setHorizontalMargin(margin: Int): ViewLayoutBuilder {
        super.setHorizontalMargin(margin)
        return this
    }

    fun withVisibleFlag(visible: Boolean): FlexLayoutBuilder {
        // false hides with GONE, not INVISIBLE, so the host gives up its space.
        super.setVisible(visible)
        return this
    }

    override fun setLeftMargin(leftMargin: Int): ViewLayoutBuilder {
        super.setLeftMargin(leftMargin)
        return this
    }

    fun withFlexShrink(shrink: Float): FlexLayoutBuilder {
        // A shrink above 0 lets the host give up size when its parent runs short of room; the
        // default params set 0.
        super.setFlexShrink(shrink)
        return this
    }

    override fun setRightMargin(rightMargin: Int): ViewLayoutBuilder {
        super.setRightMargin(rightMargin)
        return this
    }

    override fun withFlexShrinkInt(shrink: Int): FlexLayoutBuilder {
        super.setFlexShrinkInt(shrink)
        return this
    }

    override fun setMarginStart2(marginStart: Int): ViewLayoutBuilder {
        super.setMarginStart2(marginStart)
        return this
    }

    override fun withFlexBasis(basis: Int): FlexLayoutBuilder {
        // Always sets width to the basis, whatever the direction of the host or its parent; add()
        // instead chooses width or height by the host's direction.
        super.withFlexBasis(basis)
        return this
    }

    /** Runs [block] on this builder, where the children are added, and returns the builder. */
    fun build(block: FlexLayoutBuilder.() -> Unit): FlexLayoutBuilder {
        // The block runs at once on this builder; nothing is deferred.
        block()
        return this
    }

    /**
     * Adds [child] with its size, grow, shrink and left margin. A [basis] of 0 or more replaces
     * the size along the host's direction (FlexboxLayout starts an item from that size).
     */
    fun add(child: View, width: Int, height: Int, grow: Float = 0f, shrink: Float = 0f, basis: Int = -1, left: Int = 0): ViewLayoutBuilder {
        // Worked example: width 100, height 40, basis 60. In a column host the basis replaces the
        // height, giving 100 by 60. In a row host it replaces the width, giving 60 by 40. With
        // basis -1 the size stays 100 by 40.
        val column = host.flexDirection == FlexDirection.COLUMN || host.flexDirection == FlexDirection.COLUMN_REVERSE
        val builder = addViewChild(child)
        builder.setWidthHeight(if (basis >= 0 && !column) basis else width, if (basis >= 0 && column) basis else height)
        // Grow and shrink are always written, so any earlier values on the child are replaced,
        // with 0 when not given.
        builder.setFlexGrow(grow)
        builder.setFlexShrink(shrink)
        // Returns the child's builder, so the chain continues on the child.
        return builder.setLeftMargin(left)
    }

    fun withMatchWidthHeight(height: Int): FlexLayoutBuilder {
        // The width fills the host's parent, and the height is taken as given.
        super.setWidthHeight(FlexboxLayout.LayoutParams.MATCH_PARENT, height)
        return this
    }

    override fun setTopMargin(topMargin: Int): ViewLayoutBuilder {
        super.setTopMargin(topMargin)
        return this
    }

    override fun setVerticalMargin(margin: Int): ViewLayoutBuilder {
        super.setVerticalMargin(margin)
        return this
    }

    override fun withWidth(width: Int): FlexLayoutBuilder {
        super.setWidth(width)
        return this
    }

    override fun setMaxWidth(maxWidth: Int): ViewLayoutBuilder {
        super.setMaxWidth(maxWidth)
        return this
    }

    fun withWrap(): FlexLayoutBuilder {
        // With WRAP, children that do not fit along the main axis move onto a new line instead of
        // all sharing one.
        host.flexWrap = FlexWrap.WRAP
        return this
    }

    override fun clearMinHeight(): ViewLayoutBuilder {
        // Goes through setMinHeight, which writes 0 the same way the base class does.
        setMinHeight(0)
        return this
    }

    // Applies the given minimum width.
    override fun setMinWidth(minWidth: Int): ViewLayoutBuilder {
        super.setMinWidth(minWidth)
        return this
    }

    override fun show(): ViewLayoutBuilder {
        super.show()
        return this
    }

    override fun setVisible(visible: Boolean): ViewLayoutBuilder {
        super.setVisible(visible)
        return this
    }

    override fun setFlexShrink(shrink: Float): ViewLayoutBuilder {
        super.setFlexShrink(shrink)
        return this
    }

    override fun setFlexShrinkInt(shrink: Int): ViewLayoutBuilder {
        super.setFlexShrinkInt(shrink)
        return this
    }
}
