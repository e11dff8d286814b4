/*
 * Dispatches one click to one of nine handlers, chosen by the action code given at construction,
 * and casts target to the type that code expects. Each branch reads state from its target and
 * forwards to that target's callbacks or methods. Codes 0 to 7 are matched explicitly, and any
 * other value falls to the note-edit branch. The cast runs only at click time, so a target that
 * does not match its action compiles but throws ClassCastException when clicked.
 */
package com.meituan.android.yoda.fragment.face

import android.view.View
import com.meituan.passport.LoginActivity
import com.fenrevik.aiyum.data.FilterItemDTO
import com.fenrevik.aiyum.page.comment.CommentItemView
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity
import com.fenrevik.aiyum.page.home.view.HomeTopBarView
import com.fenrevik.aiyum.page.me.FilterPopupTask
import com.fenrevik.aiyum.page.me.MePoiAdapter
import com.fenrevik.aiyum.page.me.PageCallbackForwarder
import com.fenrevik.aiyum.page.message.MessageViewHolder
import com.fenrevik.aiyum.page.poi.PoiCardComponent
import com.fenrevik.aiyum.page.publish.NoteEditFragment

/**
 * Both fields are vals, so one instance always runs the same branch against the same object.
 */
class ActionViewClickListener(@JvmField val target: Any, @JvmField val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val fragment = target as FaceVerifyFragment
                // The timer stops and loading is cleared before cancelling, so this state is reset
                // even when host is null and the safe call skips cancelVerify.
                fragment.timer.stop()
                fragment.loading = false
                fragment.host?.cancelVerify()
            }
            1 -> {
                val handler = target as LoginActivity.LoginDialogHandler
                // The page URL is read once and used both for click tracking and to resolve the
                // login type name in the close report, so both reports describe the same page.
                val fullUrl = com.meituan.passport.plugins.PluginManager.getInstance().urlProvider.getWebPageUrl()
                com.meituan.passport.utils.LoginAnalytics.getInstance().trackClick(handler.activity, 1, fullUrl)
                com.meituan.passport.exception.babel.LoginBiReporter.reportCloseAndBackDefault("关闭", com.meituan.passport.exception.babel.LoginBiReporter.resolveLoginTypeName(fullUrl))
                // The login closes only after both reports have been sent.
                handler.activity.closeLogin()
            }
            2 -> {
                val commentItemView = target as CommentItemView
                // The view's current model is passed, and nothing happens when no reply listener
                // is set.
                commentItemView.onReplyListener?.invoke(commentItemView.model)
            }
            3 -> {
                val activity = target as ImagePreviewActivity
                activity.onToggleSelection?.invoke(activity.currentIndex)
                // The selection button is refreshed even when no toggle callback is set.
                activity.updateSelectionButton()
            }
            4 -> {
                val topBarView = target as HomeTopBarView
                topBarView.listener?.onSearchClick()
            }
            5 -> {
                val holder = target as com.fenrevik.aiyum.page.me.CategoryHeaderHolder
                val listener = holder.listener
                if (listener != null) {
                    // This is an unchecked cast: the listener must be a PageCallbackForwarder,
                    // whose host's host is the fragment this branch works on.
                    val forwarder = listener as PageCallbackForwarder
                    val meFragment = forwarder.host.host
                    // The filter flow runs only when loadingOverlay exists, the current tab
                    // adapter is a MePoiAdapter, and it has a non-empty city list.
                    if (meFragment.loadingOverlay != null) {
                        val tabController = meFragment.tabController
                        val adapter = tabController?.getCurrentAdapter()
                        if (adapter is MePoiAdapter) {
                            val poiListFrame = adapter.poiListFrame
                            val cities = poiListFrame?.cities
                            if (poiListFrame != null && cities != null && cities.isNotEmpty()) {
                                val filterItems = java.util.ArrayList<FilterItemDTO>()
                                // One filter entry is built per city with a non-null cityId, and
                                // other cities are skipped. For example, ids 3, null and 7 give
                                // two type-10 items with filterValue "3" and "7". An item is
                                // selected only when its id equals adapter.lastCategoryId, so a
                                // null lastCategoryId selects none.
                                for (city in cities) {
                                    if (city != null && city.cityId != null) {
                                        val item = FilterItemDTO()
                                        item.filterType = 10
                                        item.filterValue = city.cityId.toString()
                                        item.filterName = city.name ?: ""
                                        item.countDesc = city.countDesc
                                        val lastCategoryId = adapter.lastCategoryId
                                        item.selected = lastCategoryId != null && lastCategoryId == city.cityId
                                        filterItems.add(item)
                                    }
                                }
                                // If every city was skipped, nothing is opened or dismissed.
                                if (!filterItems.isEmpty()) {
                                    // When overlayShown and overlayDismissed are both true, the
                                    // click only dismisses. When the overlay is shown but not
                                    // dismissed, it dismisses and then reopens. When it is not
                                    // shown, it opens. Opening sets both flags, updates bottom
                                    // padding, then scrolls to the tab anchor with a task that
                                    // carries the built items.
                                    if (meFragment.overlayShown) {
                                        if (meFragment.overlayDismissed) {
                                            meFragment.dismissOverlay()
                                        } else {
                                            meFragment.dismissOverlay()
                                            meFragment.overlayShown = true
                                            meFragment.overlayDismissed = true
                                            meFragment.updateBottomPadding()
                                            meFragment.scrollToTabAnchor(FilterPopupTask(meFragment, adapter, filterItems))
                                        }
                                    } else {
                                        meFragment.overlayShown = true
                                        meFragment.overlayDismissed = true
                                        meFragment.updateBottomPadding()
                                        meFragment.scrollToTabAnchor(FilterPopupTask(meFragment, adapter, filterItems))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            6 -> {
                val holder = target as MessageViewHolder
                val listener = holder.listener
                // The reward click fires only when both the listener and messageItem are set.
                if (listener != null) {
                    val item = holder.messageItem
                    if (item != null) {
                        listener.onRewardClick(item)
                    }
                }
            }
            7 -> {
                // Delegates to a static handler that takes the component as its argument.
                PoiCardComponent.handleClick(target as PoiCardComponent)
            }
            else -> {
                // Fallback for every action other than 0 to 7: it logs, then empties the quote
                // input, and leaves it alone if its text is null.
                val fragment = target as NoteEditFragment
                com.fenrevik.aiyum.foundation.log.LogHelper.log(
                    "NoteEditFragment",
                    "user cleared golden quote"
                )
                val text = fragment.quoteInput.text
                text?.clear()
            }
        }
    }
}
