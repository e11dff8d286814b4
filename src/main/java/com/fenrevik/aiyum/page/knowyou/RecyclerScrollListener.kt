/*
 * Hides the owning KnowYouView's keyboard as soon as the user starts dragging the list; the
 * settling and idle states are ignored.
 */
package com.fenrevik.aiyum.page.knowyou

import androidx.recyclerview.widget.RecyclerView

class RecyclerScrollListener(private val owner: KnowYouView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            owner.hideKeyboard()
        }
    }
}
