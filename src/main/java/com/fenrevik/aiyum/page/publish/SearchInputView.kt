/*
 * A rounded search field laid out with the flex builder: an icon and an EditText that grows to
 * fill one row of SEARCH_HEIGHT. Edits reach onTextChanged only after the input method has
 * finished composing. The outline drawable is created in init, and onSizeChanged sets its corner
 * radius to half the height, which gives pill ends at any size.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.px
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.applyTextStyle

internal class SearchInputView(context: Context) : FlexColumnLayout(context) {
    var onTextChanged: ((String) -> Unit)? = null

    val searchIcon = ImageView(context).apply {
        setImageResource(R.drawable.search_icon)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    val searchInput = EditText(context).apply {
        applyTextStyle(36, 500)
        setTextColor(context.toContextColors().textColor())
        setHintTextColor(context.toContextColors().hintColor())
        hint = "搜索推荐菜"
        background = null
        // Shows a search action on the keyboard; no editor action listener is attached in this
        // class.
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        isSingleLine = true
        maxLines = 1
    }

    /**
     * Only a GradientDrawable background is reshaped; for example, a height of 100 gives a radius
     * of 50. Any other background type is left unchanged.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        background.let {
            when (it) {
                is GradientDrawable -> {
                    it.cornerRadius = h / 2f
                }
            }
        }
    }

    init {
        // A 1 px stroke in the text colour with no fill colour set.
        background = GradientDrawable().apply {
            setStroke(1, context.toContextColors().textColor())
        }
        toFlexBuilder().apply {
            withRowDirection()
            withAlignItemsCenter()
            withHeight(SEARCH_HEIGHT)
            withHorizontalPadding(30.px)
            // The icon, then the input taking the rest of the row, 16px apart.
            addViewChild(searchIcon).setWidthHeight(56.px, 56.px).alignSelfCenter()
            addViewChild(searchInput).setFlexGrow(1f).setLeftMargin(16.px).alignSelfCenter()
        }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                if (p0 == null) return
                // Skip while an input method is still composing text
                val composing = BaseInputConnection.getComposingSpanStart(p0)
                // A start of -1 means there is no composing span; any value of 0 or more means
                // composition is still in progress.
                if (composing >= 0) return
                // Passes the whole current text, not just the range that changed.
                onTextChanged?.invoke(p0.toString())
            }
        })
    }

    companion object {
        val SEARCH_HEIGHT = SizeUtils.dpToPx(116)
    }
}
