/*
 * Routes one click to one of several screens' actions, chosen by the integer mode given at
 * construction, with target holding the object the chosen branch works on. Each numbered branch
 * casts target to the one type it needs, then reports an analytics event, dismisses or finishes a
 * screen, toggles a follow, or hands the click to a stored callback. Any other mode treats target
 * as a function with no arguments and calls it. Because of the casts, the caller must pair each
 * mode with a matching target, or the click throws ClassCastException.
 */
package com.meituan.passport.bindphone

import android.view.View
import com.meituan.passport.utils.LoginAnalytics
import com.fenrevik.aiyum.app.FilterPopup
import com.fenrevik.aiyum.app.OverlayCallback
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.album.AlbumActivity
import com.fenrevik.aiyum.page.album.RecommendationEditDialog
import com.fenrevik.aiyum.page.album.component.AlbumItemView
import com.fenrevik.aiyum.page.category.ranking.CategoryRankingActivity
import com.fenrevik.aiyum.page.home.HomeAdapterListener
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter
import com.fenrevik.aiyum.page.mapv3.component.ProfileHeaderView
import com.fenrevik.aiyum.page.note.NoteDetailActivity
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants

/**
 * The type that target must have is fixed by mode, as the branches below show; the View passed to
 * onClick is never read.
 */
class ActionClickListener(val target: Any, val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val fragment = target as BindPhoneMobileIndexFragment
                LoginAnalytics.getInstance().reportPageClick(fragment, "c_edycunb")
            }

            1 -> {
                val filterPopup = target as FilterPopup
                val hostFragment = filterPopup.statisticsFragment
                
                if (hostFragment != null) {
                    val filterParams = HashMap<String, Any>()
                    filterParams["type"] = filterPopup.getLocationStatus()
                    
                    StatisticsReporter.reportPageEvent(
                        hostFragment,
                        "b_yum_g4dw8dsm_mc",
                        filterParams,
                        false
                    )
                }
                
                // The callback is read before dismissAll, so the dismissal runs first and onCancel
                // then goes to the callback that was set when the popup was clicked.
                val callback: OverlayCallback? = filterPopup.resultCallback
                filterPopup.dismissAll()
                callback?.onCancel()
            }

            2 -> {
                val editDialog = target as RecommendationEditDialog
                editDialog.dismiss()
            }

            3 -> {
                val view = target as AlbumItemView
                val authorModel = view.model.authorModel
                
                // The follow event is reported only when the item sits in an AlbumActivity, but
                // the follow toggle below runs for every context.
                if (view.context is AlbumActivity) {
                    val activity = view.context as AlbumActivity
                    
                    // A missing follow status or a null value counts as not followed, so a null
                    // followStatus gives isDefaultStatus true and follow_status 1.
                    val followStatus =
                        authorModel.followStatus?.value?.isFollowed == true
                    // 1 while the author is not followed yet
                    val isDefaultStatus = !followStatus
                    
                    val followParams = mapOf(
                        "follow_status" to (if (isDefaultStatus) 1 else 0),
                        "user_id" to authorModel.yumUserId
                    )
                    
                    StatisticsReporter.reportPageEvent(
                        activity,
                        "b_yum_p6ke2dh6_mc",
                        followParams,
                        false
                    )
                }
                
                val followToggleTask = authorModel.followStatus
                // Nothing happens here when the author has no follow status.
                followToggleTask?.onFollowClicked(view.context)
            }

            4 -> {
                val rankingActivity = target as CategoryRankingActivity
                rankingActivity.finish()
            }

            5 -> {
                val viewHolder = target as HomeFeedAdapter.HeaderViewHolder
                // The listener is cast to a nullable type, so a holder without a callback ignores
                // the click instead of failing.
                val callback = viewHolder.callback as HomeAdapterListener?
                callback?.onSpoonLevelClick(1)
            }

            6 -> {
                val headerView = target as ProfileHeaderView
                headerView.profilePageClickListener?.invoke()
            }

            7 -> {
                val noteActivity = target as NoteDetailActivity
                noteActivity.finish()
            }

            8 -> {
                val fragment = target as NoteDetailFragment
                val oneKeyLoginController = fragment.oneKeyLoginController
                // Login starts only when the fragment has a one-key login controller.
                oneKeyLoginController?.startLogin(fragment.activity)
            }

            9 -> {
                val searchAdapterItem = target as SearchAdapterConstants.SearchAdapterItem
                val relatedUser = searchAdapterItem.relatedUser
                if (relatedUser != null) {
                    // pendingUserId is recorded before the item callback runs;
                    // FollowStatusSubscriber.accept later reports a follow change only for the
                    // user matching this id and then clears it.
                    searchAdapterItem.pendingUserId = relatedUser.yumUserId
                    searchAdapterItem.onItemClick?.invoke(relatedUser)
                }
            }

            else -> {
                // Every mode without its own branch expects target to be a function with no
                // parameters, and its result is ignored.
                val click = target as () -> Any?
                click()
            }
        }
    }
}
