/*
 * Sends one batch follow for a snapshot of the activity's selected ids and, on success, moves to
 * the next page.
 */
package com.fenrevik.aiyum.page.recommendfollow

import com.fenrevik.aiyum.foundation.ui.ToastHelper

class FollowAllRequest(
    private val activity: RecommendFollowActivity
) {
    suspend fun followAll() {
        val selectedUserIds = activity.selectedIds.toList()
        val success = activity.batchFollow(selectedUserIds)
        if (success) {
            activity.goToNextPage()
            return
        }

        // On failure, restore the submit state so the user can try again.
        activity.isSubmitting = false
        activity.confirmButton.isEnabled = true
        activity.confirmButton.alpha = 1f
        ToastHelper.showShortToast(activity, "关注失败，请稍后重试")
    }
}
