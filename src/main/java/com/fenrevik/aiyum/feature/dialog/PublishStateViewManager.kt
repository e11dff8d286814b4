/*
 * Keeps one floating publish-status card in step with note publishing. It takes start, success and
 * cancel callbacks from PublishTaskManager and stores the task, state, preview image and share
 * parameters in shared fields. It then refreshes dialogView and adds it to the current activity's
 * decor view. Activity resume callbacks add the card again while pendingShow is set and dismiss it
 * otherwise. On success it either builds ShareParams for the card's share buttons, or shows a
 * one-time food map unlock popup and clears everything. dialogView must be assigned from outside,
 * because every path only refreshes or attaches an existing view.
 */
package com.fenrevik.aiyum.feature.dialog

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Application
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenrevik.aiyum.app.MainApplication
import com.fenrevik.aiyum.data.AddNoteResultDTO
import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.data.CreateShareDTO
import com.fenrevik.aiyum.data.NoteInfoDTO
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.feature.note.NotePublishTask
import com.fenrevik.aiyum.feature.note.PublishTaskManager
import com.fenrevik.aiyum.feature.share.ShareManager
import com.fenrevik.aiyum.feature.share.ShareChannel
import com.fenrevik.aiyum.feature.share.ShareParams
import com.fenrevik.aiyum.feature.share.ShareResponseCallback
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.page.album.AlbumDeferredAction
import com.fenrevik.aiyum.page.me.map.FoodMapUnlockPopupView
import com.fenrevik.aiyum.page.me.map.UnitProvider
import com.fenrevik.aiyum.page.publish.NotePublishActivity

object PublishStateViewManager : Application.ActivityLifecycleCallbacks,
    PublishTaskManager.PublishListener {

    /**
     * While this is null, the publish callbacks still update the fields below, but nothing appears
     * on screen.
     */
    var dialogView: PublishStateView? = null
    /**
     * resetState puts this back to PUBLISHING, so an idle manager and a running publish hold the
     * same value.
     */
    var publishState: PublishStateView.PublishState = PublishStateView.PublishState.PUBLISHING
    private var previewUrl: String? = null
    private var shareData: ShareParams? = null
    var currentTask: NotePublishTask? = null
    /**
     * Only the share path and the unlock-popup path set this back to false, so a finished success
     * or failure card keeps coming back on each later resume.
     */
    var pendingShow: Boolean = false // 标记是否需要在 Activity 恢复时显示

    override fun onStart(task: NotePublishTask) {
        ThreadUtil.isMainThread()
        LogHelper.log("PublishStateViewManager","onPublishStart")
        currentTask = task
        publishState = PublishStateView.PublishState.PUBLISHING
        previewUrl = resolvePreviewUrl(task)
        pendingShow = true
        // The refresh happens before attaching, so the card enters with the new state; if it is
        // already in this activity, attachDialogView returns early and only the refresh takes
        // effect.
        dialogView?.refresh(publishState, previewUrl)
        YumPortal.currentActivity()?.let { attachDialogView(it) }
    }

    override fun onSuccess(task: NotePublishTask, result: AddNoteResultDTO) {
        ThreadUtil.isMainThread()
        currentTask = task
        publishState = PublishStateView.PublishState.SUCCESS
        previewUrl = resolvePreviewUrl(task)
        // 构造分享页 ShareParam
        val noteId = task.publishNoteId
        val feed = task.feedInfo
        // With no publishNoteId, shareData stays null and the card gets no share handler below.
        shareData = noteId?.let {
            ShareParams().apply {
                type = 3
                // The user id is carried in title, and sharePublishedNote later copies it into
                // yumUserId.
                title = AccountManager.INSTANCE.getUserId()
                note = NoteInfoDTO().apply {
                    this.noteId = it
                    noteBody = feed?.feedContent
                    manualGoldenQuote = feed?.manualGoldenQuote
                    noteImageUrls = feed?.feedImageUrls
                    spoonInfo = feed?.spoonInfo
                    userInfo = AccountManager.INSTANCE.getUserInfo()?.let { AuthorInfoDTO.fromUser(it) }
                }
            }
        }
        // This is set only on the view assigned at this moment, so a dialogView assigned later has
        // no share handler until the next success.
        dialogView?.onShareClick = if (shareData == null) null else this::sharePublishedNote
        // 地图成就解锁：弹窗
        val unlock = result.userPublishNoteInfo
        if (unlock?.unlockMap == true) {
            // When the count is missing, the popup subtitle shows 10.
            val total = result.userPublishNoteInfo.publishTotalCount ?: 10
            val context = dialogView?.context
            // The popup needs both a dialogView context and a stored flag other than 1, so it
            // appears at most once per stored user data.
            if (context != null && UserStorage.INSTANCE.getInteger("foodMapUnlockPopupShown", 0) != 1) {
                val activity: Activity? = try {
                    // Any exception here becomes null, which skips the popup and falls through to
                    // the normal success card.
                    if (context.applicationContext is MainApplication) com.meituan.android.aurora.a.a_4 else null
                } catch (e: Exception) {
                    Log.e(
                        "FoodMapUnlockPopupView",
                        "获取当前 Activity 失败: " + e.message,
                        e
                    )
                    null
                }
                if (activity != null) {
                    val popupView = FoodMapUnlockPopupView(activity).also {
                        it.setUnlockStatus(1)
                        it.setTitleText("恭喜解锁个人美食地图")
                        it.onDismiss = UnitProvider.INSTANCE
                        it.onGoClick = { AlbumDeferredAction(activity, 2).invoke() }
                        val textStr = "$total"
                        val spannableString = SpannableStringBuilder(textStr)
                        // The searched text equals textStr, so index is 0 and the bold span covers
                        // the whole number; for total 12 it spans 0 to 2.
                        val index = textStr.indexOf("${total}")
                        if (index >= 0) {
                            spannableString.setSpan(
                                StyleSpan(Typeface.BOLD),
                                index,
                                index + "${total}".length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        it.setSubtitleSpannable(spannableString)
                    }
                    // The flag is stored before show(), so later successes skip this branch.
                    UserStorage.INSTANCE.setInteger("foodMapUnlockPopupShown", 1)
                    popupView.show()
                    // The popup replaces the success card: pendingShow false stops resumes from
                    // adding the card again, and resetState drops shareData, so this success
                    // offers no share.
                    pendingShow = false
                    dismissDialog()
                    resetState()
                    return
                }
            }
        }
        LogHelper.log("PublishStateViewManager","onPublishSuccess")
        pendingShow = true
        dialogView?.refresh(publishState, previewUrl)
        YumPortal.currentActivity()?.let { attachDialogView(it) }
    }

    override fun onCancel(task: NotePublishTask) {
        ThreadUtil.isMainThread()
        LogHelper.log("PublishStateViewManager","onPublishFailure")
        currentTask = task
        publishState = PublishStateView.PublishState.FAILURE
        previewUrl = resolvePreviewUrl(task)
        shareData = null
        dialogView?.onShareClick = null
        pendingShow = true
        dialogView?.refresh(publishState, previewUrl)
        YumPortal.currentActivity()?.let { attachDialogView(it) }
    }

    fun sharePublishedNote(channel: PublishStateView.ShareChannel) {
        // This returns without dismissing anything when there is no current activity or no
        // shareData.
        val activity: Activity = YumPortal.currentActivity() ?: return
        val share = shareData ?: return

        LogHelper.log("PublishStateViewManager", "click share, channel: $channel")

        pendingShow = false
        dismissDialog()
        // resetState nulls shareData, which is why the params are captured in the local share
        // first.
        resetState()

        val shareManager = ShareManager.getInstance()
        val platform = when (channel) {
            PublishStateView.ShareChannel.WEIXIN -> ShareChannel.WEIXIN
            PublishStateView.ShareChannel.WEIXIN_FRIENDS -> ShareChannel.WEIXIN_FRIENDS
        }
        // For notes built in onSuccess, only type, title and note were filled, so the other copied
        // fields carry whatever a new ShareParams holds.
        val shareDTO = CreateShareDTO().apply {
            this.shareType = share.type
            this.yumUserId = share.title
            this.poiId = share.content
            this.noteId = share.note?.noteId
            this.albumId = share.album?.albumId
            this.topicName = share.subtitle
            this.personalRankingId = share.rankingModel?.rankingData?.id
            this.rankingId = share.rank?.rankId
        }
        shareManager.requestCreateShare(
            shareDTO, ShareResponseCallback(
                shareManager,
                activity,
                share,
                platform
            )
        )
    }

    private fun resolvePreviewUrl(task: NotePublishTask): String? {
        val first = task.feedInfo?.feedImageUrls?.firstOrNull()
        // The order is: the first image's previewPic, then that image's media URL string, then the
        // task's lastError.
        return first?.previewPic ?: first?.safeMediaURLString() ?: task.lastError
    }

    private fun attachDialogView(activity: Activity) {
        val dialog = dialogView ?: return
        // The method returns without attaching if the decor view is not a ViewGroup.
        val root = activity.window.decorView as? ViewGroup ?: return
        // This guard keeps repeated events in the same activity from replaying the entry
        // animation.
        if (dialog.parent == root) return
        val parent = dialog.parent
        // A view can have only one parent, so it is detached from the previous activity's window
        // before it is added here.
        if (parent is ViewGroup) parent.removeView(dialog)
        root.addView(dialog)
        // The card fills the width minus 30dp margins on each side, is 120dp tall, and sits
        // dp(154) plus the navigation bar height above the bottom, so it stays clear of the bar.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            SizeUtils.dp(120)
        ).apply {
            leftMargin = SizeUtils.dp(30)
            rightMargin = SizeUtils.dp(30)
            bottomMargin = SizeUtils.dp(154) + SystemBarUtils.getNavigationBarHeight(dialog.context)
            gravity = Gravity.BOTTOM
        }
        dialog.layoutParams = params
        // 入场动画：淡入并放大
        dialog.alpha = 0f
        dialog.scaleX = 0.95f
        dialog.scaleY = 0.95f
        // This is queued on the view's message queue, so it runs after this method returns rather
        // than during the attach.
        dialog.post { dialog.updateProgress() }
        val anims = listOf(
            ObjectAnimator.ofFloat(dialog, View.ALPHA, 0f, 1f),
            ObjectAnimator.ofFloat(dialog, View.SCALE_X, 0.95f, 1f),
            ObjectAnimator.ofFloat(dialog, View.SCALE_Y, 0.95f, 1f)
        )
        // All three animators start together with equal 220 ms durations, so fade and scale finish
        // at the same moment.
        anims.forEach {
            it.duration = 220
            it.start()
        }
    }

    /**
     * This leaves pendingShow untouched, so a later resume can still bring the card back.
     */
    fun dismissDialog() {
        dialogView?.dismiss()
    }

    /**
     * This does not clear pendingShow or the card's onShareClick.
     */
    fun resetState() {
        currentTask = null
        publishState = PublishStateView.PublishState.PUBLISHING
        shareData = null
        previewUrl = null
    }

    override fun onActivityResumed(activity: Activity) {
        // 发布页不展示发布状态窗
        if (activity is NotePublishActivity) {
            // This check comes before pendingShow, so the flag survives and the card returns on
            // the next resumed activity that is not the publish page.
            dismissDialog()
            return
        }

        if (pendingShow) {
            attachDialogView(activity)
        }else{
            dismissDialog()
        }
    }


    /**
     * These callbacks are empty; only onActivityResumed drives the card.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

}
