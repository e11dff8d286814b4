/*
 * Runs one of three deferred tasks chosen by caseIndex, casting target to the type that case
 * expects. The album-create case commits the result. The album-list case turns the subtitle off
 * and raises the underline image above its siblings. The feed-card case repositions the expand
 * button and depends on a finished text layout, so it returns early until goldenQuoteText has a
 * layout with at least one line.
 */
package com.fenrevik.aiyum.page.album.create

import android.view.Gravity
import android.widget.FrameLayout
import com.fenrevik.aiyum.page.albumlist.AlbumListActivity
import com.fenrevik.aiyum.page.feed.FeedReviewCardView

/** Runs one of several deferred UI tasks on [target], selected by [caseIndex]. */
class AlbumCreateRunnable(
    val target: Any,
    val caseIndex: Int
) : Runnable {

    override fun run() {
        when (caseIndex) {
            0 -> {
                val instance = target as AlbumCreateActivity
                instance.commitResult()
            }
            1 -> {
                val instance = target as AlbumListActivity
                instance.setSubtitle(false)
                instance.underlineImageView.bringToFront()
            }
            else -> {
                val instance = target as FeedReviewCardView
                val btn = instance.expandButton
                // The button is adjusted only while it sits inside goldenQuoteContainer; otherwise
                // its params are left unchanged.
                if (btn.parent == instance.goldenQuoteContainer) {
                    val layout = instance.goldenQuoteText.layout ?: return
                    if (layout.lineCount == 0) return
                    val lastLine = layout.lineCount - 1
                    val textTop = instance.goldenQuoteText.top.toFloat()
                    val lineTop = layout.getLineTop(lastLine).toFloat()
                    val lineBottom = layout.getLineBottom(lastLine).toFloat()
                    // This is the centre of the last line in the parent's coordinates. For
                    // example, a text top of 100 with the line spanning 40 to 80 gives 100 + 60 =
                    // 160.
                    val lastLineCenter = textTop + (lineTop + lineBottom) / 2f
                    val orig = instance.expandButton.layoutParams as FrameLayout.LayoutParams
                    val lp = orig
                    lp.gravity = Gravity.END or Gravity.TOP
                    // This centres the button 8 px below the last-line centre. With a centre of
                    // 160 and a 40 px tall button, the top margin is round(160 + 8 - 20) = 148.
                    lp.topMargin = java.lang.Math.round(lastLineCenter + 8f.toFloat() - instance.expandButton.height.toFloat() / 2f)
                    lp.rightMargin = 0
                    instance.expandButton.layoutParams = lp
                }
            }
        }
    }
}
