/*
 * Handles a view click by casting target to the screen, dialog or view that kind selects and
 * running its cancel, dismiss, navigation or popup action. A target of the wrong type throws
 * ClassCastException. The clicked view is passed on only by kind 1, to the negative listener.
 * Several kinds only forward to an optional callback and do nothing when that callback is null.
 */
package com.meituan.passport

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.meituan.passport.dialogs.ConfirmDialog
import com.meituan.passport.exception.babel.LoginBiReporter
import com.meituan.passport.utils.StatisticsReporter as PassportStatistics
import com.sankuai.android.share.common.SharePermissionDialog
import com.fenrevik.aiyum.feature.share.ShareChannel
import com.fenrevik.aiyum.feature.share.ShareDialog
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.album.AlbumActivity
import com.fenrevik.aiyum.page.album.map.AlbumFilterViewHolder
import com.fenrevik.aiyum.page.album.create.component.AlbumCreateHeaderView
import com.fenrevik.aiyum.page.comment.CommentMenuDialog
import com.fenrevik.aiyum.page.edituserinfo.EditInfoView
import com.fenrevik.aiyum.page.home.PoiCardFragment
import com.fenrevik.aiyum.page.map.component.MapPoiCardView
import com.fenrevik.aiyum.page.me.ReviewPopupView
import com.fenrevik.aiyum.page.me.InfluencePopupData
import com.fenrevik.aiyum.page.me.MeFragment
import com.fenrevik.aiyum.page.note.NoteAnimationView
import com.fenrevik.aiyum.page.poi.PoiActivity
import com.fenrevik.aiyum.page.search.SearchActivity
import com.fenrevik.aiyum.page.tastetag.RemovableTagView
import java.util.HashMap

// Runs one of several merged click actions, selected by kind.
class DispatchClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    /**
     * Kind 16 and every unknown kind fall through to RemovableTagView.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val act = target as LoginActivity
                // closeClicked is set before cancelLogin, so it is already true while the cancel
                // runs.
                act.closeClicked = true
                act.cancelLogin()
                val ctx = act.applicationContext
                // Both reports run after cancelLogin, and the click report uses the application
                // context rather than the activity.
                PassportStatistics.reportClick(ctx, "b_group_2je3fld7_mc", "c_group_c47xf8yg", null)
                LoginBiReporter.reportCloseAndBackBtn("Loading", "关闭", "Loading")
            }
            1 -> {
                val dialog = target as ConfirmDialog
                val listener = dialog.negativeListener
                // The negative listener runs first, and the dismiss follows even when no listener
                // is set.
                listener?.onClick(v)
                dialog.dismissAllowingStateLoss()
            }
            2 -> {
                val dialog = target as SharePermissionDialog
                // Here the dialog is dismissed before the listener's close is called.
                dialog.dismissAllowingStateLoss()
                dialog.listener?.close()
            }
            3 -> {
                val sharePanel = target as ShareDialog
                sharePanel.onItemClick(ShareChannel.WEIXIN)
            }
            4 -> {
                val activity = target as YumAddRestaurantActivity
                activity.finish()
            }
            5 -> {
                val activity = target as AlbumActivity
                LogHelper.log(null, "handleMapEntryClick")
                val model = activity.viewModel
                // Without a view model, neither the statistics event nor the navigation happens.
                if (model != null) {
                    StatisticsReporter.reportPageEvent(activity, "b_yum_8joo0v00_mc", mapOf(
                        "album_id" to model.albumId,
                        "album_type" to model.albumType.value
                    ), false)
                    // The link carries only the album id; the album type goes to the statistics
                    // event alone.
                    val builder = PortalLink(PortalLink.Route.ALBUM_MAP)
                    builder.addParam(PortalLink.QueryKey.ALBUM_ID, model.albumId)
                    YumPortal.open(activity, builder.toUri())
                }
            }
            6 -> {
                val holder = target as AlbumFilterViewHolder
                // Nothing is forwarded when the holder has no item or no click callback.
                holder.item?.let { holder.onItemClick?.invoke(it) }
            }
            7 -> {
                val component = target as AlbumCreateHeaderView
                val cancelConfirm = component.onCancelButtonClickedListener
                cancelConfirm?.invoke()
            }
            8 -> {
                val dialog = target as CommentMenuDialog
                // The model's comment id and reply id are read only when a confirm listener
                // exists.
                dialog.onConfirmListener?.let {
                    val model = dialog.model
                    it.invoke(model.commentId, model.replyId)
                }
            }
            9 -> {
                (target as EditInfoView).dismiss()
            }
            10 -> {
                val fragment = target as PoiCardFragment
                val shop = fragment.poiCard
                // The card click is forwarded with the fragment's card position only when a card
                // is bound.
                if (shop != null) {
                    fragment.actionListener.onCardClick(shop, fragment.cardPosition)
                }
            }
            11 -> {
                (target as MapPoiCardView).navigateToPoi()
            }
            12 -> {
                val profile = target as MeFragment
                StatisticsReporter.reportPageEvent(profile, "b_yum_phy82g0q_mc", HashMap(), false)
                val metricsDto = profile.userInfo
                val stats = metricsDto?.profilePoiStat
                if (stats != null) {
                    // Each missing count falls back to the string "0", so the popup data always
                    // holds three values.
                    val newMarks = stats.visitedPoiCount ?: "0"
                    val wishMarks = stats.passiveWishCount ?: "0"
                    val redBookMarks = stats.passivePraiseCount ?: "0"
                    val tooltipView = ReviewPopupView(InfluencePopupData(newMarks, wishMarks, redBookMarks), profile.requireActivity())
                    val host = tooltipView.getContext()
                    // The popup attaches only when its context is an Activity. With any other
                    // context the popup is skipped, but the click report below still runs.
                    val activity = if (host is Activity) host as Activity else null
                    if (activity != null) {
                        val decor = activity.getWindow().getDecorView()
                        val root = decor as? ViewGroup
                        // Attach the popup to the window's root and fade/scale it in
                        if (root != null && tooltipView.getParent() == null) {
                            // Alpha starts at 0 and the card scale at 0.9 before addView, so the
                            // popup is invisible when it is first attached. Three 250 ms
                            // animations then run together, bringing it to alpha 1 and scale 1.0.
                            tooltipView.setAlpha(0f)
                            tooltipView.card.setScaleX(0.9f)
                            tooltipView.card.setScaleY(0.9f)
                            root.addView(tooltipView)
                            val animFade = ObjectAnimator.ofFloat(tooltipView, "alpha", 0f, 1f).setDuration(250)
                            val animScaleX = ObjectAnimator.ofFloat(tooltipView.card, "scaleX", 0.9f, 1.0f).setDuration(250)
                            val animScaleY = ObjectAnimator.ofFloat(tooltipView.card, "scaleY", 0.9f, 1.0f).setDuration(250)
                            val animSet = AnimatorSet()
                            animSet.playTogether(animFade, animScaleX, animScaleY)
                            animSet.start()
                        }
                    }
                    // This report is sent whenever stats exist, even if the popup was not
                    // attached.
                    StatisticsReporter.reportClick(profile, "b_yum_isqntdnw_mv", HashMap())
                }
            }
            13 -> {
                (target as NoteAnimationView).onAnimationEnd?.invoke()
            }
            14 -> {
                (target as PoiActivity).openGallery()
            }
            15 -> {
                val activity = target as SearchActivity
                // Clearing the query swaps the clear button for the search button; no search is
                // run.
                activity.searchInput.setText("")
                activity.clearButton.visibility = View.GONE
                activity.searchButton.visibility = View.VISIBLE
            }
            else -> {
                (target as RemovableTagView).onRemoveClick?.invoke()
            }
        }
    }
}
