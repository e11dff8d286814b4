package com.fenrevik.aiyum.page.album.create.component

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * A titled text field of the album editor with a character counter, an optional line limit and
 * an error message shown in the ERROR status.
 */
class AlbumTextField(context: Context) : LinearLayout(context) {

    enum class Status { NORMAL, ERROR }

    private val titleView = TextView(context)
    val editText = EditText(context)
    private val countView = TextView(context)
    private val errorView = TextView(context)
    private var status = Status.NORMAL
    private var countLimit = 0
    private var lineLimit = 0
    /** Told of every change of the text. */
    var onTextChangedListener: ((String) -> Unit)? = null

    /** The field's text; setting it updates the input only when it differs. */
    var text: String = ""
        set(value) {
            field = value
            if (editText.text.toString() != value) editText.setText(value)
            updateCount(value)
            if (status == Status.ERROR && value.isNotBlank()) setStatus(Status.NORMAL)
        }

    init {
        orientation = VERTICAL
        TextStyleUtil.setTextSizeDp(titleView, 26)
        addView(titleView, LayoutParams(-1, -2))
        editText.background = null
        addView(editText, LayoutParams(-1, -2))
        countView.setTextColor(Color.GRAY)
        addView(countView, LayoutParams(-2, -2))
        errorView.setTextColor(Color.parseColor("#FF3B30"))
        errorView.visibility = View.GONE
        addView(errorView, LayoutParams(-1, -2).apply { topMargin = SizeUtils.dp(8) })
        editText.addTextChangedListener(AlbumTitleTextWatcher(this))
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setTextSize(sizeDp: Int) = TextStyleUtil.setTextSizeDp(editText, sizeDp)

    fun setTextWeight(weight: Int) = TextStyleUtil.setTypefaceStyle(editText, weight)

    fun setLineHeight(heightPx: Int) {
        editText.setLineSpacing(0f, 1f)
        editText.minHeight = heightPx
    }

    fun setPlaceholder(text: String) {
        editText.hint = text
    }

    /** Limits the text to [limit] characters and shows the count. */
    fun setCountLimit(limit: Int) {
        countLimit = limit
        editText.filters = arrayOf(InputFilter.LengthFilter(limit))
        updateCount(editText.text.toString())
    }

    fun setLineLimit(lines: Int) {
        lineLimit = lines
        editText.maxLines = lines
    }

    fun getLineCount(): Int = editText.lineCount

    fun setStatus(newStatus: Status) {
        status = newStatus
        errorView.visibility = if (newStatus == Status.ERROR && errorView.text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun getStatus(): Status = status

    fun setErrorMessage(message: String) {
        errorView.text = message
        errorView.visibility = if (status == Status.ERROR && message.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun updateCount(text: String) {
        countView.text = if (countLimit > 0) "${text.length}/$countLimit" else ""
    }
}
