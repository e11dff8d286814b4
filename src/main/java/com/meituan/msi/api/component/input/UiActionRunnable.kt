/*
 * Performs one deferred UI step chosen by kind, casting the two constructor values to the types
 * that kind expects. A value of the wrong type throws ClassCastException, and kind 6 or any
 * unknown kind is handled as the personal food map case.
 */
package com.meituan.msi.api.component.input

import android.view.ViewGroup
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.data.AddCommentDTO
import com.fenrevik.aiyum.feature.ReddotManager
import com.fenrevik.aiyum.operation.CommentOperation
import com.fenrevik.aiyum.page.category.ranking.CategoryRankingActivity
import com.fenrevik.aiyum.page.home.view.CityChangeAlertView
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity

// Runs one of several merged actions, selected by kind.
class UiActionRunnable(val first: Any?, val second: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val baseTextArea = first as BaseTextArea
                val valueText = second as String
                // The write happens only when the text differs, so an equal value leaves the text
                // and cursor untouched. skipDuplicate is set before setText, so it is already true
                // while setText runs.
                if (!TextUtils.equals(baseTextArea.value, valueText)) {
                    baseTextArea.skipDuplicate = true
                    baseTextArea.setText(valueText)
                    baseTextArea.moveCursorToEnd()
                }
            }
            1 -> {
                val imm = first as InputMethodManager
                val inputEditText = second as EditText
                imm.showSoftInput(inputEditText, 2)
            }
            2 -> {
                val mgr = first as ReddotManager
                val listener = second as ReddotManager.UnreadCountListener
                mgr.removeListener(listener)
            }
            3 -> {
                val commentCallback = first as CommentOperation.CommentCallback?
                val commentDto = second as AddCommentDTO
                // A null callback means nothing is reported. Otherwise the result is always passed
                // as successful, with the DTO's comment id and publish location.
                commentCallback?.onResult(true, commentDto.commentId, commentDto.publishLocation)
            }
            4 -> {
                val recyclerView = first as RecyclerView
                val categoryRankingActivity = second as CategoryRankingActivity
                // The pending offset is cleared only when the adapter exists and has at least one
                // item; a missing adapter counts as 0 and keeps it. The programmatic-scroll flag
                // is reset in every case.
                if ((recyclerView.adapter?.getItemCount() ?: 0) > 0) {
                    categoryRankingActivity.pendingScrollOffset = null
                }
                categoryRankingActivity.isProgrammaticScroll = false
            }
            5 -> {
                val view = first as CityChangeAlertView
                val afterDismissAction = second as (() -> Unit)?
                (view.getParent() as? ViewGroup)?.removeView(view)
                afterDismissAction?.invoke()
            }
            else -> {
                val activity = first as PersonalFoodMapActivity
                val selected = second as MapPinState
                // The gallery is made visible before it scrolls to the selected pin, and false is
                // passed as scrollToPin's second argument.
                activity.shopGallery.visibility = android.view.View.VISIBLE
                activity.shopGallery.scrollToPin(selected, false)
            }
        }
    }
}
