/*
 * Applies FlexboxLayout item settings to one view by chained calls. Every setter reaches the
 * view's FlexboxLayout.LayoutParams through getFlexParams, which installs wrap-content, no-shrink
 * defaults the first time. Each setter then changes a field and assigns the same params back to
 * the view, so a new layout is requested. The with methods are open aliases of the set methods, so
 * a subclass can narrow their return type. Visibility switches between VISIBLE and GONE.
 */
package com.fenrevik.aiyum.extension

import android.util.Size
import android.view.View
import com.google.android.flexbox.AlignSelf
import com.google.android.flexbox.FlexboxLayout

open class ViewLayoutBuilder(val view: View) {

    companion object Defaults {
        // Wrap-content params that do not shrink.
        fun createDefaultParams(): FlexboxLayout.LayoutParams {
            val params = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // FlexboxLayout items shrink by 1 by default; 0 keeps this item at its size when
                // the parent runs short of room.
                flexShrink = 0f
            }
            return params
        }
    }

    fun getFlexParams(): FlexboxLayout.LayoutParams {
        // Only FlexboxLayout params are used; any other kind, such as params made for a different
        // parent type, is replaced and its values dropped.
        val params = view.layoutParams as? FlexboxLayout.LayoutParams
        // Once installed, later calls return this same object, so a field set by one call is seen
        // by the next.
        return params ?: createDefaultParams().also { view.layoutParams = it }
    }

    open fun setWidthHeight(width: Int, height: Int): ViewLayoutBuilder {
        getFlexParams().run {
            this.width = width
            this.height = height
        }
        // Assigning the changed params back makes the view request layout; editing the fields
        // alone does not.
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setWidth(width: Int): ViewLayoutBuilder {
        getFlexParams().width = width
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setAlignSelf(alignSelf: Int): ViewLayoutBuilder {
        getFlexParams().alignSelf = alignSelf
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setFlexGrow(grow: Float): ViewLayoutBuilder {
        getFlexParams().flexGrow = grow
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setHeight(height: Int): ViewLayoutBuilder {
        getFlexParams().height = height
        view.layoutParams = getFlexParams()
        return this
    }

    /**
     * The Int form converts to Float, so 2 becomes 2f.
     */
    open fun setFlexGrowInt(grow: Int): ViewLayoutBuilder = setFlexGrow(grow.toFloat())

    /**
     * These aliases are open so that FlexLayoutBuilder can return its own type from them.
     */
    open fun withWidth(width: Int): ViewLayoutBuilder = setWidth(width)

    open fun withHeight(height: Int): ViewLayoutBuilder = setHeight(height)

    open fun withWidthHeight(width: Int, height: Int): ViewLayoutBuilder = setWidthHeight(width, height)

    open fun withAlignSelf(alignSelf: Int): ViewLayoutBuilder = setAlignSelf(alignSelf)

    open fun withFlexGrowInt(grow: Int): ViewLayoutBuilder = setFlexGrowInt(grow)

    open fun withFlexShrinkInt(shrink: Int): ViewLayoutBuilder = setFlexShrinkInt(shrink)

    open fun withLeftMargin(margin: Int): ViewLayoutBuilder = setLeftMargin(margin)

    open fun withTopMargin(margin: Int): ViewLayoutBuilder = setTopMargin(margin)

    open fun withRightMargin(margin: Int): ViewLayoutBuilder = setRightMargin(margin)

    open fun withBottomMargin(margin: Int): ViewLayoutBuilder = setBottomMargin(margin)

    open fun setMargins2(left: Int, top: Int, right: Int, bottom: Int): ViewLayoutBuilder {
        // Sets all four margins at once, replacing any earlier margins.
        getFlexParams().setMargins(left, top, right, bottom)
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setBottomMargin(bottomMargin: Int): ViewLayoutBuilder {
        getFlexParams().bottomMargin = bottomMargin
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setMarginEnd2(marginEnd: Int): ViewLayoutBuilder {
        // Start and end margins follow the layout direction, so in a right-to-left layout the end
        // margin is on the left side.
        getFlexParams().setMarginEnd(marginEnd)
        view.layoutParams = getFlexParams()
        return this
    }

    /**
     * Keeps the top and bottom margins: with top 8 and bottom 4, a margin of 16 gives 16, 8, 16,
     * 4.
     */
    open fun setHorizontalMargin(margin: Int): ViewLayoutBuilder =
        setMargins2(margin, getFlexParams().topMargin, margin, getFlexParams().bottomMargin)

    open fun setLeftMargin(leftMargin: Int): ViewLayoutBuilder {
        getFlexParams().leftMargin = leftMargin
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setRightMargin(rightMargin: Int): ViewLayoutBuilder {
        getFlexParams().rightMargin = rightMargin
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setMarginStart2(marginStart: Int): ViewLayoutBuilder {
        getFlexParams().setMarginStart(marginStart)
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setTopMargin(topMargin: Int): ViewLayoutBuilder {
        getFlexParams().topMargin = topMargin
        view.layoutParams = getFlexParams()
        return this
    }

    /**
     * Keeps the left and right margins and writes the value to top and bottom.
     */
    open fun setVerticalMargin(margin: Int): ViewLayoutBuilder =
        setMargins2(getFlexParams().leftMargin, margin, getFlexParams().rightMargin, margin)

    open fun setMaxWidth(maxWidth: Int): ViewLayoutBuilder {
        // A flex max width caps the size FlexboxLayout gives the item, including after it grows.
        getFlexParams().maxWidth = maxWidth
        view.layoutParams = getFlexParams()
        return this
    }

    open fun clearMinHeight(): ViewLayoutBuilder {
        // 0 removes any minimum height.
        getFlexParams().minHeight = 0
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setMinWidth(minWidth: Int): ViewLayoutBuilder {
        getFlexParams().minWidth = minWidth
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setVisible(visible: Boolean): ViewLayoutBuilder {
        // Hidden means GONE, not INVISIBLE, so the view leaves no gap.
        return if (visible) show() else hide()
    }

    open fun setFlexShrink(shrink: Float): ViewLayoutBuilder {
        getFlexParams().flexShrink = shrink
        view.layoutParams = getFlexParams()
        return this
    }

    open fun setFlexShrinkInt(shrink: Int): ViewLayoutBuilder = setFlexShrink(shrink.toFloat())

    /**
     * FlexboxLayout takes an item's starting main size from its width, so the basis is set as the
     * width (the main size in a row).
     */
    open fun withFlexBasis(basis: Int): ViewLayoutBuilder = setWidth(basis)

    open fun setSquare(size: Int): ViewLayoutBuilder {
        // Uses one size for both sides, so 48 gives 48 by 48.
        setWidthHeight(size, size)
        return this
    }

    open fun setSize(value: Size): ViewLayoutBuilder {
        setWidthHeight(value.width, value.height)
        return this
    }

    /**
     * Align-self overrides the parent's alignItems for this one view, along the parent's cross
     * axis.
     */
    open fun alignSelfCenter(): ViewLayoutBuilder = setAlignSelf(AlignSelf.CENTER)
    open fun alignSelfEnd(): ViewLayoutBuilder = setAlignSelf(AlignSelf.FLEX_END)
    open fun alignSelfStart(): ViewLayoutBuilder = setAlignSelf(AlignSelf.FLEX_START)
    open fun alignSelfStretch(): ViewLayoutBuilder = setAlignSelf(AlignSelf.STRETCH)

    open fun hide(): ViewLayoutBuilder {
        view.visibility = View.GONE
        return this
    }

    open fun show(): ViewLayoutBuilder {
        view.visibility = View.VISIBLE
        return this
    }
}
