/*
 * Runs one of five posted actions chosen by the index, casting the target to the type that index
 * needs. Indices above 3 show the search keyboard. Index 0 is the retry step that
 * ViewClickDispatcher posts to the face fragment's handler.
 */
package com.meituan.android.yoda.fragment.face

import android.content.Context
import com.fenrevik.aiyum.app.FilterPopup
import com.fenrevik.aiyum.page.album.RestaurantSearchDialog
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.search.SearchActivity

// Shared runnable; the index selects which target action runs.
class PostRunnableDispatcher(@JvmField val target: Any, @JvmField val index: Int) :
    Runnable {
    override fun run() {
        when (index) {
            0 -> {
                val holder = target as UploadFailureRunnable
                val fragment = holder.fragment
                // Detection is stopped before startVerify is called. Unlike the retry in
                // ViewClickRouter, this path stops detection first and sets retryFlag to false.
                fragment.stopDetection()
                fragment.retryFlag = false
                fragment.tracker().track("yoda_face_verify_retry_once")
                holder.fragment.startVerify()
            }
            1 -> {
                (target as FilterPopup).scrollToSelection()
            }
            2 -> {
                (target as RestaurantSearchDialog).searchRestaurants()
            }
            3 -> {
                val card = target as ReviewCardView
                // The line limit is changed first and the layout request follows, so the card is
                // measured again with two lines.
                card.quoteText.setMaxLines(2)
                card.quoteText.requestLayout()
            }
            else -> {
                val activity = target as SearchActivity
                val manager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
                if (manager != null) {
                    manager.showSoftInput(activity.searchInput, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }
}
