/*
 * Routes four unrelated listener callbacks to one stored target. Each callback casts target to the
 * single type it serves, so an instance only works for the callback that matches its target. Any
 * other callback throws ClassCastException.
 */
package com.fenrevik.aiyum.operation

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenrevik.aiyum.data.HometownDTO
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.page.edituserinfo.HometownSelectView
import com.fenrevik.aiyum.page.feed.FeedReviewCardView
import com.fenrevik.aiyum.page.poi.PoiFoldedFeedActivity
import com.fenrevik.aiyum.page.register.HometownRegisterActivity
import io.reactivex.functions.Consumer

class CallbackAdapter(@JvmField val target: Any) :
    WishOperation.WishCallback,
    Consumer<Any>,
    SwipeRefreshLayout.OnRefreshListener,
    HometownSelectView.OnHometownSelectedListener {

    /**
     * On failure nothing happens, with no vibration and no publish; on success the holder's state
     * receives true.
     */
    override fun onResult(success: Boolean) {
        val presenter = target as WishStateHolder
        if (success) {
            VibrationHelper.vibrateDefault()
            presenter.state.publish(true)
        }
    }

    override fun onHometownSelected(hometown: HometownDTO) {
        val activity = target as HometownRegisterActivity
        activity.selectedHometown = hometown
        // Anything reading isSelectViewShown during setText sees true. The flag is cleared
        // only after the cursor is moved to the end.
        activity.isSelectViewShown = true
        activity.hometownInput.setText(hometown.namePartA.orEmpty())
        activity.hometownInput.setSelection(activity.hometownInput.text.length)
        activity.isSelectViewShown = false
        activity.hideKeyboard()
        activity.toggleSelectView(false)
    }

    /**
     * Every emitted value must be a LikeTask.LikeState; any other value, or null, fails the cast
     * before updateLikeState runs.
     */
    override fun accept(state: Any?) {
        val item = target as FeedReviewCardView
        val likeState = state as LikeTask.LikeState
        item.updateLikeState(likeState.enabled, likeState.mode)
    }

    /**
     * Each pull-to-refresh calls loadFeed with true.
     */
    override fun onRefresh() {
        (target as PoiFoldedFeedActivity).loadFeed(true)
    }
}
