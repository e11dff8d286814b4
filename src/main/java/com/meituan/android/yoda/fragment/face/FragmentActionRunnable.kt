/*
 * Holds a second set of deferred actions, chosen by caseIndex on an untyped target, in the same
 * pattern as the other runnables here. The branches report a resource failure to the verify
 * callback, dismiss a dialog, focus a text field and raise the keyboard, show failure toasts, and
 * fix left margins once views have been measured. Each branch casts target to its own type. A
 * mismatched target therefore throws ClassCastException, and any index above 6 is treated as a
 * (title, content) view pair.
 */
package com.meituan.android.yoda.fragment.face

import android.content.Context
import android.widget.FrameLayout
import android.widget.Toast
import android.view.inputmethod.InputMethodManager
import com.meituan.android.yoda.retrofit.Error
import com.fenrevik.aiyum.feature.dialog.YumWishSavedTipDialog
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.page.album.RecommendationEditDialog
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity
import com.fenrevik.aiyum.page.me.CertificateDialog
import com.fenrevik.aiyum.page.me.map.SpoonTabView
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants

/** Runs one of several deferred actions on [target], chosen by [caseIndex]. */
class FragmentActionRunnable(
    private val target: Any,
    private val caseIndex: Int
) : Runnable {

    override fun run() {
        when (caseIndex) {
            // The countdown is cancelled and isVerifying cleared even when no callback gets the
            // error. With no yodaFragment the branch returns right after that.
            0 -> {
                val self = this.target as FaceVerifyFragment
                self.countdown.cancel()
                self.isVerifying = false
                val yodaFragment = self.yodaFragment ?: return
                val verifyCallback = yodaFragment.verifyCallback
                if (yodaFragment != null && verifyCallback != null) {
                    // The error carries code 121235 and a fixed message, and it goes to onError
                    // together with the fragment's requestCode so the caller can match it to its
                    // request.
                    val error = Error(121235)
                    error.message = "资源加载失败"
                    verifyCallback.onError(self.requestCode, error)
                }
            }
            1 -> {
                (this.target as YumWishSavedTipDialog).dismiss()
            }
            2 -> {
                val self = this.target as RecommendationEditDialog
                // Focusing first and putting the caret after the last character makes the keyboard
                // open ready to append to the existing text.
                self.recommendationEditText.requestFocus()
                self.recommendationEditText.setSelection(self.recommendationEditText.text.length)
                // 1 is InputMethodManager.SHOW_IMPLICIT.
                val inputMethodManager = self.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(self.recommendationEditText, 1)
            }
            3 -> {
                val self = this.target as AlbumCreateActivity
                Toast.makeText(self, "图片加载失败", Toast.LENGTH_SHORT).show()
            }
            // The work is delegated to PoiListSheet's static handlePostedTask, with this sheet
            // passed in.
            4 -> {
                val self = this.target as PoiListSheet
                PoiListSheet.handlePostedTask(self)
            }
            5 -> {
                val dialog = this.target as CertificateDialog
                ToastHelper.showShortToast(dialog.context, "保存失败")
            }
            // This has to run after layout, because it reads the icon container's measured width,
            // which is 0 before then.
            6 -> {
                val view = this.target as SpoonTabView
                val leftMargin = (view.iconContainerView.layoutParams as FrameLayout.LayoutParams).leftMargin
                // The title starts after the icon's left margin, the icon's width and
                // SizeUtils.dp(10). Example: margin 16, width 48 and dp(10) = 30 give 94.
                view.setTitleLeftMargin(leftMargin + view.iconContainerView.width + SizeUtils.dp(10))
            }
            else -> {
                // A search row as its (title, content) views.
                val row = this.target as Pair<*, *>
                val titleView = row.first as android.view.View
                val contentView = row.second as android.view.View
                // Content begins after the title's width plus the base margin plus 10dp.
                val contentStartX = titleView.width + (SearchAdapterConstants.dpToPx(SearchAdapterConstants.BASE_MARGIN) + SizeUtils.dp(10))
                // The params are changed and then assigned back, so the view picks up the new
                // margin and lays itself out again.
                val params = contentView.layoutParams as FrameLayout.LayoutParams
                params.leftMargin = contentStartX
                contentView.layoutParams = params
            }
        }
    }
}
