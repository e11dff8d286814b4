/*
 * Dispatches one deferred action, picked by caseIndex, on a target of unknown type, so a single
 * Runnable class can serve many screens. run() casts target to the type its branch expects, so a
 * target that does not match its index throws ClassCastException when run() is called. Any index
 * outside 0 to 9 falls to the last branch and treats target as a NoteEditFragment. Some branches
 * only read state and some change it. None of them returns a value.
 */
package com.meituan.android.yoda.fragment.face

import android.app.Activity
import android.widget.Toast
import com.meituan.android.common.statistics.Statistics
import com.meituan.android.yoda.monitor.log.YodaLog
import com.meituan.android.yoda.util.VoiceRecorder
import com.sankuai.android.share.common.util.PosterTaskHelper
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity
import com.fenrevik.aiyum.page.finduser.FindUserCategoryTabs
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.me.CertificateDialog
import com.fenrevik.aiyum.page.me.map.SpoonTabView
import com.fenrevik.aiyum.page.personalranking.PersonalRankingCardView
import com.fenrevik.aiyum.page.publish.NoteEditFragment

/** Runs one of several deferred actions on [target], chosen by [caseIndex]. */
class ActionRunnable(
    private val target: Any,
    private val caseIndex: Int
) : Runnable {

    /**
     * Each call runs exactly one branch; nothing is kept between calls, so the same instance can
     * be run again.
     */
    override fun run() {
        when (caseIndex) {
            // This is the retry path. It cancels the countdown, clears isVerifying and stops the
            // camera preview before it tracks the retry and calls startVerify, so the new attempt
            // starts from a stopped state.
            0 -> {
                val fragment = this.target as FaceVerifyFragment
                YodaLog.warn("FaceSubFrag2", "verify.onError, click retry button.")
                fragment.countdown.cancel()
                fragment.isVerifying = false
                fragment.cameraPreview.stopPreview()
                fragment.statistics.track("yoda_face_verify_retry_once")
                fragment.startVerify()
            }
            1 -> {
                this.target as VoiceRecorder
                // This branch always fails with a NullPointerException.
                throw NullPointerException()
            }
            2 -> {
                val callback = this.target as PosterTaskHelper.PosterCallback
                callback.complete()
            }
            // Reports that the page has disappeared, keyed by the page's pageInfoKey and cid.
            3 -> {
                val self = this.target as StatisticsPage
                Statistics.getChannel().writePageDisappear(self.pageInfoKey, self.cid)
            }
            4 -> {
                val activity = this.target as AlbumCreateActivity
                Toast.makeText(activity, "图片路径无效", Toast.LENGTH_SHORT).show()
            }
            // Scrolls the category strip so the selected tab sits centred. It returns silently
            // when nothing is selected or the index has no tab view.
            5 -> {
                val tabs = this.target as FindUserCategoryTabs
                val selectedIndex = tabs.selectedCategoryIndex ?: return
                val selectedTabView = tabs.tabViews.getOrNull(selectedIndex) ?: return
                val width = tabs.scrollView.width
                // Before layout the scroll view's width is 0, and centring would be meaningless,
                // so the scroll is skipped.
                if (width > 0) {
                    val left = selectedTabView.left
                    val tabWidth = selectedTabView.width
                    // maxScroll is negative when the tab container is narrower than the viewport.
                    // The upper bound is then set to 0 so that coerceIn always gets a valid range.
                    val maxScroll = tabs.tabContainer.width - width
                    // Example: viewport 300, tab left 500 and tab width 100 give 500 - 200/2 =
                    // 400. With a container of 1000 (maxScroll 700) that stays 400. With a
                    // container of 200, the range is 0..0, so the result is 0.
                    val targetScrollX = (left - (width - tabWidth) / 2).coerceIn(0, if (maxScroll < 0) 0 else maxScroll)
                    tabs.scrollView.smoothScrollTo(targetScrollX, 0)
                }
            }
            6 -> {
                KnowYouDialog(this.target as Activity).show2()
            }
            7 -> {
                val dialog = this.target as CertificateDialog
                ToastHelper.showShortToast(dialog.context, "保存成功")
            }
            // Asks for a fresh layout of the tab button and then of the tab view that holds it.
            8 -> {
                val tabView = this.target as SpoonTabView
                val layout = tabView.tabButton
                layout.requestLayout()
                tabView.requestLayout()
            }
            9 -> {
                val view = this.target as PersonalRankingCardView
                PersonalRankingCardView.refreshExpandState(view)
            }
            else -> {
                val fragment = this.target as NoteEditFragment
                LogHelper.log("NoteEditFragment", "user selected album image source")
                fragment.openMediaPicker("album")
            }
        }
    }
}
