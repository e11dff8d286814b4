/*
 * Routes clicks from login, sharing, album, comment, city, POI, publishing, settings and tag
 * screens through one listener. It chooses the action by index and casts the target to the type
 * that index expects, so a mismatch throws ClassCastException. Indices above 12 clear and refocus
 * the tag input. Most branches forward the click to a listener or callback held by the target. The
 * album list card branch updates the like state locally before it sends the like request.
 */
package com.meituan.android.yoda.fragment.face

import android.view.View
import com.meituan.passport.dialogs.ConfirmDialog
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment
import com.meituan.passport.utils.LoginAnalytics
import com.meituan.passport.yoda.InfoFunc
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.operation.LikeOperation
import com.fenrevik.aiyum.page.publish.NotePublishSearchPoiFragment
import com.fenrevik.aiyum.page.setting.PrivacySettingsActivity
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.home.view.CityChangeAlertView
import com.fenrevik.aiyum.page.home.view.DispatchAction
import com.fenrevik.aiyum.page.tastetag.TagInputPopup
import com.fenrevik.aiyum.page.comment.CommentView
import com.fenrevik.aiyum.feature.share.ShareChannel
import com.fenrevik.aiyum.feature.share.ShareDialog
import com.fenrevik.aiyum.page.album.component.AlbumCardView
import com.fenrevik.aiyum.page.albumlist.AlbumCardView as AlbumListCardView

// Shared click listener; the index selects which target action runs.
class ViewClickRouter(@JvmField val target: Any, @JvmField val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                val holder = target as FaceVerifyFragment.FaceVerifyCallback
                val fragment = holder.fragment
                // This retry sets retryFlag to true and calls startVerify without stopping
                // detection, unlike the handler-posted retry in PostRunnableDispatcher.
                fragment.retryFlag = true
                fragment.tracker().track("yoda_face_verify_retry_once")
                holder.fragment.startVerify()
            }
            1 -> {
                val dialog = target as ConfirmDialog
                val confirmListener = dialog.positiveListener
                // The positive listener receives the clicked view and runs before the dismiss
                // listener. Either listener may be absent.
                confirmListener?.onClick(view)
                val dismissListener = dialog.dismissListener
                dismissListener?.onDismiss()
            }
            2 -> {
                LoginAnalytics.getInstance().reportClick(target as DynamicAccountLoginFragment, "c_edycunb")
            }
            3 -> {
                (target as ShareDialog).onItemClick(ShareChannel.EDITNOTE)
            }
            4 -> {
                val view2 = target as AlbumCardView
                val listener = view2.onClickedListener
                // The click listener is optional and receives the card's current model.
                listener?.invoke(view2.model)
            }
            5 -> {
                val view3 = target as AlbumListCardView
                val model = view3.album
                if (model != null) {
                    val state = model._localLikeState
                    if (state != null) {
                        val state2 = state.value

                        // Optimistically flips the like state and adjusts the count before the request
                        val willLike = !state2.enabled
                        // Example: enabled true with mode 10 gives LikeState(false, 9), and
                        // enabled false with mode 10 gives LikeState(true, 11).
                        val nextState = LikeTask.LikeState(willLike, state2.mode + if (state2.enabled) -1 else 1)
                        state.state.update(nextState)

                        if (willLike) {
                            // The device vibrates only when the tap likes the album, not when it
                            // removes a like.
                            VibrationHelper.vibrate(2)
                        }

                        // The request gets the pre-click enabled flag, and InfoFunc gets both the
                        // state holder and the pre-click snapshot.
                        LikeOperation.like(
                            state.contentId,
                            state2.enabled,
                            state.targetId,
                            state.targetType,
                            state.fromSource,
                            InfoFunc(state, state2)
                        )
                    }
                    // The delegate is told the current like state whenever the album has one.
                    state?.let { view3.delegate?.onLikeStateChanged(view3, model, it.value) }
                }
                val parent = view?.parent
                // This runs even when the card has no album, and asks the parent not to intercept
                // touch events.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            6 -> {
                val view2 = target as CommentView
                val listener = view2.onReplyListener
                // The reply callback gets the comment id and user only when a listener is set.
                if (listener != null) {
                    val model = view2.model
                    listener.invoke(model.commentId, model.user)
                }
            }
            // Case 7 was an earlier home page's card holder (click report, then its jump URL); that
            // holder is in no source and nothing selects this case (see the README).
            7 -> {}
            8 -> {
                val view2 = target as CityChangeAlertView
                val city = view2.currentCity
                // Without a current city the tap is ignored. With one, the alert is dismissed with
                // a DispatchAction that carries that city.
                if (city != null) {
                    view2.logger.log("container view tapped, currentCity: ${city.cityName}")
                    view2.dismiss(DispatchAction(view2, city, 0))
                }
            }
            9 -> {
                val action = target as Runnable
                // The target Runnable runs synchronously inside the click, not posted.
                action.run()
            }
            10 -> {
                val view2 = target as PoiCardView
                view2.listener?.onDismiss()
            }
            11 -> {
                val fragment = target as NotePublishSearchPoiFragment
                LogHelper.log("NotePublishSearchPoiFragment", "user closed poi search")
                val activity = fragment.activity
                // The activity is null when the fragment is detached. The statistics event is
                // reported either way, after the finish call.
                if (activity != null) {
                    activity.finish()
                }
                StatisticsReporter.reportEvent(fragment.statisticsPage, "b_yum_wttrwjag_mc")
            }
            12 -> {
                val activity = target as PrivacySettingsActivity
                LogHelper.log("PrivacySettingsActivity", "链接被点击")
                YumPortal.openUrl(activity, "https://privacy-page.example/index.html")
            }
            else -> {
                val popup = target as TagInputPopup
                // The field is emptied and focused before the keyboard is requested with no flags.
                // When inputField is null, the text and focus calls are skipped.
                popup.inputField?.setText("")
                popup.inputField?.requestFocus()
                (popup.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
                    .showSoftInput(popup.inputField, 0)
            }
        }
    }
}
