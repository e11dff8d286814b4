package com.fenrevik.aiyum.page.home

import android.text.TextPaint
import android.widget.TextView
import com.fenrevik.aiyum.feature.emoticon.EmoticonParser
import com.fenrevik.aiyum.page.publish.SearchPoiTextWatcher

/**
 * A runnable with two modes of operation.
 *
 * @param mode the mode of operation, which determines the execution flow.
 * @param target the `PoiCardFragment` instance when the mode is 0, otherwise the `SearchPoiTextWatcher` instance.
 * @param payload the judge detail text when the mode is 0, otherwise the search text.
 */
class JudgeDetailTextTask(private val target: Any, private val payload: Any, private val mode: Int) : Runnable {
    /**
     * The casts below throw ClassCastException if target or payload does not match the mode.
     */
    override fun run() {
        when (mode) {
            0 -> {
                val homeFragment = target as PoiCardFragment
                // 获取文本
                val text = payload as String
                // Before layout the width is 0, so the usable width is not positive and no text is
                // set.
                val availableWidth = homeFragment.judgeDetailInfoLabel.width - homeFragment.judgeDetailInfoLabel.paddingLeft - homeFragment.judgeDetailInfoLabel.paddingRight
                if (availableWidth > 0) {
                    var finalText = "\u201C${text}\u201D" // "\u201C"是中文的双引号
                    // Measuring uses a copy, so the label's own paint is left unchanged.
                    val mPaint = TextPaint(homeFragment.judgeDetailInfoLabel.paint)

                    // Check if the text exceeds two lines
                    val layout = homeFragment.createTextLayout(finalText, mPaint, availableWidth)
                    if (layout.lineCount > 2) {
                        // Find the maximum number of characters that can fit within two lines
                        var low = 0
                        var high = text.length
                        var mid: Int
                        // Used if even an empty prefix needs more than two lines.
                        finalText = "\u201C...\""

                        // Binary search for the longest prefix whose quoted, ellipsized form fits
                        // in two lines. It assumes a longer prefix never uses fewer lines. If
                        // prefixes up to 6 characters fit, the result uses 6.
                        while (low <= high) {
                            mid = (low + high) / 2
                            // Trailing spaces are trimmed so the ellipsis sits right after the
                            // text.
                            val trimmedText = "\u201C${text.substring(0, mid).trim()}...\""
                            val midLayout = homeFragment.createTextLayout(trimmedText, mPaint, availableWidth)

                            if (midLayout.lineCount <= 2) {
                                low = mid + 1
                                finalText = trimmedText
                            } else {
                                high = mid - 1
                            }
                        }
                    }

                    // Set the text
                    homeFragment.judgeDetailInfoLabel.setText(
                        EmoticonParser.processTextWithEmoticons(
                            homeFragment.judgeDetailInfoLabel.context,
                            finalText,
                            26,
                            0
                        ),
                        TextView.BufferType.SPANNABLE
                    )
                }
                // Posted whether or not the text was set.
                homeFragment.judgeDetailInfoLabel.post(com.meituan.android.edfu.cardscanner.presenter.ScannerTaskRunnable(homeFragment, 2))
            }

            else -> {
                val searchPoiTextWatcher = target as SearchPoiTextWatcher
                // 获取文本
                val text = (payload as CharSequence).toString()
                searchPoiTextWatcher.searchPoiFragment.searchPoi2(text)
            }
        }
    }
}
