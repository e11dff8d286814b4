/*
 * Builds the search-history block for the map search page in code with Anko. A title row shows
 * either a delete icon or, in edit mode, a delete-all and done pair, and a wrapping row of keyword
 * tags sits below it. render fills the tags and hides the whole panel when the list is empty, and
 * tapping a tag hands its keyword to onHistoryClickedListener. The edit buttons only write to
 * model (deleteAll, deleteMode), so the owner must set model before any tap and pass deleteMode
 * changes into setActionMode for the rows to swap.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.colors
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * 地图搜索页面，历史记录相关的View
 */
class HistoryPanel(context: Context) : FrameLayout(context) {

    /**
     * Holds the keyword tags; render clears and refills it on every call.
     */
    lateinit var historyTags: FlexboxLayout
    /**
     * Edit-mode row: delete all, a divider, then done.
     */
    private lateinit var actionModeView: LinearLayout
    /**
     * Delete icon for normal mode; setActionMode keeps exactly one of it and actionModeView
     * visible.
     */
    private lateinit var showModeView: ImageView

    /**
     * Must be set before any edit button is tapped, or the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: MapSearchModel

    /**
     * Receives the tapped tag's keyword; while it is null, tag taps do nothing.
     */
    @JvmField var onHistoryClickedListener: ((String) -> Unit)? = null

    /**
     * initialState must run first, because setActionMode uses actionModeView and showModeView,
     * which initialState assigns.
     */
    init {
        initialState()

        // 页面初始状态为非编辑状态
        setActionMode(false)
    }

    private fun initialState() {

        linearLayout {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = 30.dp
                rightMargin = 30.dp
            }

            // 搜索历史 标题
            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

                textView("历史记录") {
                    setTextSizeDp(28)
                    setTypefaceStyle(500)
                    textColor = context.colors().primaryText
                }.lparams(width = 0, height = wrapContent) {
                    weight = 1F
                }

                actionModeView = linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    gravity = Gravity.CENTER_VERTICAL

                    textView("全部删除") {
                        setTextSizeDp(28)
                        setTypefaceStyle(400)
                        textColor = context.colors().secondaryText

                        isClickable = true
                        setOnClickListener {
                            model.deleteAll()
                        }

                    }.lparams(width = wrapContent, height = wrapContent)

                    view {
                        backgroundColor = context.colors().divider
                    }.lparams(width = 1, height = 28.dp) {
                        leftMargin = 20.dp
                        rightMargin = 20.dp
                    }

                    textView("完成") {
                        setTextSizeDp(28)
                        setTypefaceStyle(400)
                        textColor = context.colors().primaryText
                        isClickable = true
                        setOnClickListener {
                            model.deleteMode.value = false
                        }

                    }.lparams(width = wrapContent, height = wrapContent)

                }

                showModeView = imageView(R.drawable.delete) {
                    isClickable = true
                    setOnClickListener {
                        // 切换至删除模式
                        model.deleteMode.value = true
                    }
                }.lparams(32.dp, 32.dp)

            }

            // 搜索历史 具体内容
            historyTags = ankoView({ FlexboxLayout(it) }, theme = 0) {
                // WRAP moves tags onto a new line when a row runs out of width.
                flexWrap = FlexWrap.WRAP

            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = 30.dp
            }

        }
    }

    /** Lists the search history as tags; tapping one searches it again. */
    fun render(history: List<String>) {
        // Old tags are removed first, so repeated calls replace the list instead of appending to
        // it.
        historyTags.removeAllViews()
        // An empty list makes the panel GONE so it takes no space. For example,
        // render(emptyList()) hides it and render(listOf("a")) shows it with one tag.
        visibility = if (history.isEmpty()) View.GONE else View.VISIBLE
        for (keyword in history) {
            val tag = TextView(context).apply {
                text = keyword
                setTextSizeDp(26)
                textColor = context.colors().secondaryText
                setPadding(20.dp, 10.dp, 20.dp, 10.dp)
                // The lambda captures this loop's keyword, so each tag reports its own text.
                setOnClickListener { onHistoryClickedListener?.invoke(keyword) }
            }
            // -2 is WRAP_CONTENT for both sides. The right and bottom margins space tags apart
            // within a row and between wrapped rows.
            historyTags.addView(tag, FlexboxLayout.LayoutParams(-2, -2).apply {
                rightMargin = 16.dp
                bottomMargin = 16.dp
            })
        }
    }

    /**
     *  在普通模式和编辑模式见切换
     *  @param actionMode 是否为编辑模式
     */
    fun setActionMode(actionMode: Boolean) {
        // Edit mode shows the action row and hides the icon; normal mode does the reverse.
        actionModeView.visibility = if (actionMode) View.VISIBLE else View.GONE
        showModeView.visibility = if (actionMode) View.GONE else View.VISIBLE
    }
}
