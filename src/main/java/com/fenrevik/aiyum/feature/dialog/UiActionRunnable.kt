/*
 * Runs one deferred UI action chosen by type, casting target to the class that action needs. Type
 * 0 fires the wish-saved dialog's dismiss callback, 1 opens the search page from the KnowYouDialog
 * context, and 2 focuses the search input. Type 3 repositions the search header overlays, and any
 * other value stops the taste loading screen and launches home.
 */
package com.fenrevik.aiyum.feature.dialog

import android.widget.FrameLayout
import com.meituan.android.yoda.fragment.face.PostRunnableDispatcher
import com.fenrevik.aiyum.app.EntryActivity
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.storage.AppStorage
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.search.SearchActivity
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants
import com.fenrevik.aiyum.page.taste.TasteLoadingActivity

class UiActionRunnable(
    val target: Any,
    val type: Int
) : Runnable {

    /**
     * A target that does not match its type's class throws ClassCastException when run.
     */
    override fun run() {
        when (type) {
            0 -> {
                (target as YumWishSavedTipDialog).dismissCallback?.onDismiss()
            }

            1 -> {
                val view = target as KnowYouDialog
                YumPortal.openUrl(view.context, "iyum://search")
            }

            2 -> {
                val activity = target as SearchActivity
                activity.searchInput.requestFocus()
                activity.searchInput.post(PostRunnableDispatcher(activity, 4))
            }
            3 -> {
                val item = target as SearchAdapterConstants.SearchAdapterItem
                // The header height is read at run time, so this case gives correct margins only
                // after the header has been laid out; that height is added to both margins.
                val height = item.binding.headerView.height
                val params = item.binding.floatingView.layoutParams as FrameLayout.LayoutParams
                params.topMargin = SearchAdapterConstants.dpToPx(160) + height - SizeUtils.dp(30)
                item.binding.floatingView.layoutParams = params
                val contentParams = item.binding.contentView.layoutParams as FrameLayout.LayoutParams
                contentParams.topMargin = SizeUtils.dp(160) + height + SizeUtils.dp(30)
                item.binding.contentView.layoutParams = contentParams
            }
            else -> {
                // The animator and timeout are cancelled before leaving so neither fires
                // afterwards, and frameData is removed before home launches.
                val activity = target as TasteLoadingActivity
                activity.cancelProgressAnimator()
                activity.cancelTimeout()
                AppStorage.INSTANCE.remove("frameData")
                EntryActivity.launchHome()
            }
        }
    }
}
