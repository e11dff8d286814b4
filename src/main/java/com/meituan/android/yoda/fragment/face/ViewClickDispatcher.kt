/*
 * Routes clicks from many screens through one listener class. The index picks the action, and the
 * target must have the type that index casts to, or onClick throws ClassCastException. Every index
 * above 10 clears the search history. Most branches call back into their target, navigate through
 * YumPortal with a built uri, report a statistics event or show the soft keyboard. Two branches
 * defer work: the face retry is posted to the fragment's handler as PostRunnableDispatcher index
 * 0, and the area filter popup is shown through a task posted on the tab row. The clicked view is
 * never read.
 */
package com.meituan.android.yoda.fragment.face

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.fenrevik.aiyum.data.FilterItemDTO
import com.fenrevik.aiyum.data.FilterSectionDTO
import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.feature.dialog.YumWishSavedTipDialog
import com.fenrevik.aiyum.feature.note.NoteActionTask
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.addrestaurant.SubmitSuccessView
import com.fenrevik.aiyum.page.album.component.AlbumHeaderView
import com.fenrevik.aiyum.page.albumlist.AlbumListActivity
import com.fenrevik.aiyum.page.category.ranking.CategoryRankingActivity
import com.fenrevik.aiyum.page.category.ranking.ComputeTabOffsetAction
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder
import com.fenrevik.aiyum.page.home.filter.FilterType
import com.fenrevik.aiyum.page.mapv3.component.ImageLoadHolder
import com.fenrevik.aiyum.page.me.MeFragment
import com.fenrevik.aiyum.page.me.MePageHost
import com.fenrevik.aiyum.page.me.map.FoodMapUnlockPopupView
import com.fenrevik.aiyum.page.note.NoteDetailActivity
import com.fenrevik.aiyum.page.poi.OriginSearchView

// Shared click listener; the index selects which target action runs.
class ViewClickDispatcher(@JvmField val target: Any, @JvmField val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                val holder = target as UploadFailureRunnable
                // The retry itself runs later on the fragment's handler, where
                // PostRunnableDispatcher stops detection and restarts verification.
                holder.fragment.handler.post(PostRunnableDispatcher(holder, 0))
            }
            1 -> {
                val dialog = target as YumWishSavedTipDialog
                LogHelper.log("YumWishSavedTipDialog", "点击容器，跳转到心愿单页面")
                val uri = Uri.Builder()
                    .scheme("iyum")
                    .authority("me")
                    .appendQueryParameter("innerTab", "wishlist")
                    .build()
                // Navigation to the wishlist tab is dispatched with the dialog's context first,
                // and only then is the dialog dismissed.
                YumPortal.dispatch(dialog.context, uri)
                dialog.dismiss()
            }
            2 -> {
                (target as SubmitSuccessView).onBackButtonTapped?.invoke()
            }
            3 -> {
                (target as AlbumHeaderView).onActionButtonClickedListener?.invoke()
            }
            4 -> {
                val activity = target as AlbumListActivity
                LogHelper.log("AlbumListActivity", "搜索容器被点击，准备聚焦到搜索框")
                activity.searchEditText.requestFocus()
                val manager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                // Focus is requested before the keyboard is shown, so the input method works on
                // the search field. The hard cast throws if the service is not an
                // InputMethodManager.
                manager.showSoftInput(activity.searchEditText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
            }
            5 -> {
                val activity = target as CategoryRankingActivity
                if (activity.hasAreaFilter()) {
                    // The click is reported only when an area filter exists. It is reported before
                    // the popup check, so it is sent even if no popup is set.
                    StatisticsReporter.reportEvent(activity, "b_yum_dm8i6zj1_mc")
                    val sections = activity.areaFilterSections ?: emptyList()
                    // Example: a stored key of "a, ,b" yields the set {a, b}. A null key yields an
                    // empty set.
                    val keys = activity.selectedAreaFilterKey?.split(",")
                        ?.map { key -> key.trim() }
                        ?.filter { key -> key.isNotEmpty() }
                        ?.toSet()
                        ?: emptySet()
                    // Copies the sections, marking items selected from the stored keys when there are any
                    val sectionsCopy = sections.map { section ->
                        FilterSectionDTO().apply {
                            this.sectionId = section.sectionId
                            this.sectionName = section.sectionName
                            // A section whose items are null keeps null items in the copy. New
                            // DTOs are built, so the activity's own section objects are left
                            // unchanged.
                            this.items = section.items?.map { item ->
                                FilterItemDTO().apply {
                                    this.filterType = item.filterType
                                    this.filterKey = item.filterKey
                                    this.filterValue = item.filterValue
                                    this.filterName = item.filterName
                                    this.iconUrl = item.iconUrl
                                    // Example: with keys {a}, an item keyed b ends up unselected
                                    // even if it was selected before. With no keys, each item
                                    // keeps its own flag.
                                    this.selected = if (keys.isNotEmpty()) {
                                        item.filterKey != null && keys.contains(item.filterKey)
                                    } else {
                                        item.selected
                                    }
                                }
                            }?.toMutableList()
                        }
                    }
                    val popup = activity.areaFilterPopup
                    if (popup != null) {
                        val showAction = ComputeTabOffsetAction(activity, popup, sectionsCopy)
                        // The popup is shown through a task posted on the tab row container, so it
                        // runs on a later pass of the main thread rather than inside this click.
                        activity.tabRowContainer.post(NoteActionTask(activity, showAction))
                    }
                }
            }
            6 -> {
                val holder = target as FilterViewHolder
                holder.onFilterTabClicked(FilterType.SORT, null)
            }
            7 -> {
                val holder = target as ImageLoadHolder
                // Nothing happens when the holder has no pin. Otherwise both callbacks receive the
                // pin's poi id, and the pin callback also gets the current request id.
                holder.pin?.let {
                    val poi = it.poi.id
                    holder.onPinTapped?.invoke(poi, holder.currentRequestId)
                    holder.onImageTapped?.invoke(poi)
                }
            }
            8 -> {
                val host = target as MePageHost
                // The host is cast on to MeFragment, so a MePageHost of any other class throws
                // here.
                val fragment = host as MeFragment
                if (fragment.isGuestMode()) {
                    val userInfo = fragment.userInfo
                    // In guest mode, the avatar preview opens only for a non-empty avatar url;
                    // otherwise the tap does nothing.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.avatarUrl)) {
                        val dto = MediaDTO()
                        dto.originMedia = fragment.userInfo!!.avatarUrl
                        dto.mediaType = 1
                        // The preview gets a one-item list and starts at position 0.
                        val all = arrayListOf(dto)
                        ImagePreviewActivity.open(fragment.context, all, 0)
                        LogHelper.log("MeFragment", "客态点击头像，启动图片预览")
                    }
                } else {
                    // Outside guest mode, the tap is reported and then routed to the portrait
                    // editing page.
                    StatisticsReporter.reportEvent(fragment, "b_yum_1yjbv0e1_mc")
                    val uri = Uri.Builder()
                        .scheme("iyum")
                        .authority("editPortraitImage")
                        .build()
                    YumPortal.dispatch(fragment.context, uri)
                }
            }
            9 -> {
                val view2 = target as FoodMapUnlockPopupView
                view2.hide()
            }
            10 -> {
                val activity = target as NoteDetailActivity
                val model = activity.noteInfo
                val note = model?.userInfo
                val follow = model?._localFollowState
                // Following needs both the author's user id and the note's local follow state. If
                // either is missing, the tap is ignored.
                if (note?.yumUserId != null && follow != null) {
                    follow.onFollowClicked(activity)
                }
            }
            else -> {
                val searchView = target as OriginSearchView
                // Clearing comes first, so the save stores an empty history and the chip refresh
                // shows it empty.
                searchView.searchHistory.clear()
                searchView.saveSearchHistory()
                searchView.refreshHistoryChips()
            }
        }
    }
}
