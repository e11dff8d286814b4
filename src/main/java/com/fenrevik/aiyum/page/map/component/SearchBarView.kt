package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.KeyboardHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.map.model.MapSearchState
import com.fenrevik.aiyum.page.map.model.SearchState

/**
 * The map's search bar: a back button, a placeholder that opens the search, the keyword field
 * with its clear button, and a search button. Typing writes the keyword and the status into
 * [model].
 */
class SearchBarView(context: Context) : LinearLayout(context) {

    var model: MapSearchState? = null
    var onBackListener: (() -> Unit)? = null
    @JvmField var onSearchListener: (() -> Unit)? = null
    var onClearListener: (() -> Unit)? = null
    var onSearchBoxClickListener: (() -> Unit)? = null

    /** Set while the text is changed by code, so the watcher doesn't treat it as typing. */
    var isSettingText = false

    val backButton = ImageView(context)
    val placeholderText = TextView(context)
    val leftSeparator = View(context)
    val searchEdit = EditText(context)
    val clearButton = TextView(context)
    val rightSeparator = View(context)
    val searchButton = TextView(context)
    val keyboard = KeyboardHelper(context, searchEdit)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = GradientDrawable().apply {
            cornerRadius = BAR_HEIGHT / 2f
            setColor(Color.WHITE)
        }
        setPadding(SizeUtils.dp(20), 0, SizeUtils.dp(20), 0)
        backButton.contentDescription = "返回"
        backButton.setOnClickListener {
            keyboard.hideKeyboard()
            onBackListener?.invoke()
        }
        addView(backButton, LayoutParams(SizeUtils.dp(48), SizeUtils.dp(48)))
        leftSeparator.setBackgroundColor(Color.LTGRAY)
        addView(leftSeparator, LayoutParams(1, SizeUtils.dp(28)).apply { leftMargin = SizeUtils.dp(16) })
        placeholderText.setTextColor(Color.GRAY)
        placeholderText.setOnClickListener {
            model?.status?.value = SearchState.READY
            searchEdit.visibility = View.VISIBLE
            placeholderText.visibility = View.GONE
            searchEdit.requestFocus()
            onSearchBoxClickListener?.invoke()
        }
        addView(placeholderText, LayoutParams(0, -2, 1f).apply { leftMargin = SizeUtils.dp(16) })
        searchEdit.visibility = View.GONE
        searchEdit.background = null
        searchEdit.setSingleLine()
        searchEdit.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchEdit.setOnEditorActionListener(SearchActionListener(this))
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val m = model ?: return
                if (isSettingText) {
                    isSettingText = false
                    return
                }
                val text = s?.toString().orEmpty()
                m.queryLive.value = text
                val next = if (text.isEmpty()) SearchState.READY else SearchState.TEXTING
                if (m.status.value != next) m.status.value = next
            }
        })
        addView(searchEdit, LayoutParams(0, -2, 1f))
        clearButton.text = "×"
        clearButton.visibility = View.GONE
        clearButton.setOnClickListener {
            fillKeyword("")
            onClearListener?.invoke()
        }
        addView(clearButton, LayoutParams(SizeUtils.dp(48), SizeUtils.dp(48)))
        rightSeparator.setBackgroundColor(Color.LTGRAY)
        rightSeparator.visibility = View.GONE
        addView(rightSeparator, LayoutParams(1, SizeUtils.dp(28)))
        searchButton.text = "搜索"
        searchButton.visibility = View.GONE
        searchButton.setOnClickListener { onSearchListener?.invoke() }
        addView(searchButton, LayoutParams(-2, -2).apply { leftMargin = SizeUtils.dp(16) })
    }

    /** Puts [keyword] in the field without it counting as typing. */
    fun fillKeyword(keyword: String) {
        if (searchEdit.text.toString() == keyword) return
        isSettingText = true
        searchEdit.setText(keyword)
        searchEdit.setSelection(keyword.length)
    }

    /** Shows the placeholder while the overlay is closed and the field while searching. */
    fun onStatusChanged(state: SearchState?) {
        val searching = state == SearchState.READY || state == SearchState.TEXTING || state == SearchState.SELECTING
        placeholderText.visibility = if (searching) View.GONE else View.VISIBLE
        searchEdit.visibility = if (searching) View.VISIBLE else View.GONE
        clearButton.visibility = if (searching && searchEdit.text.isNotEmpty()) View.VISIBLE else View.GONE
        searchButton.visibility = if (searching) View.VISIBLE else View.GONE
        rightSeparator.visibility = searchButton.visibility
        if (!searching) keyboard.hideKeyboard()
    }

    companion object {
        @JvmField
        val BAR_HEIGHT = SizeUtils.dp(88)
    }
}
