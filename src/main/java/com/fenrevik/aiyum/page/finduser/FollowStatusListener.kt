/*
 * Forwards every follow-status change to the fragment's view model as a FollowStatusUpdater, so
 * all category lists showing that user pick up the new status.
 */
package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.operation.FollowStatusListener

// region 关注状态监听
class FindUserFollowStatusListener(
    private val owner: FindUserFragment,
) : FollowStatusListener {
    override fun onFollowStatusChanged(yumUserId: String, newStatus: FollowStatusType) {
        owner.viewModel.updateState(FollowStatusUpdater(yumUserId, newStatus))
    }
}
// endregion
