/*
 * Routes a view's click to one action, chosen by the integer type given at construction, on a
 * target whose class that type implies. onClick casts target without checking first, so a type
 * paired with the wrong target throws ClassCastException only when the view is clicked. Some
 * branches only forward to a callback. Others search, open a portal page, finish an activity or
 * clear a stored key, and some also log and report statistics first.
 */
package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.page.albumlist.AlbumListActivity
import com.fenrevik.aiyum.page.category.ranking.CategoryRankingActivity
import com.fenrevik.aiyum.page.changeavatarimage.PortraitImageActivity
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder
import com.fenrevik.aiyum.page.home.filter.FilterType
import com.fenrevik.aiyum.page.note.NoteDetailActivity
import com.fenrevik.aiyum.page.personalranking.PersonalRankingCardView
import com.fenrevik.aiyum.page.publish.MateItemView

/**
 * target must match type: 0 FollowStatusConsumer, 1 AlbumListActivity, 2 CategoryRankingActivity,
 * 3 PortraitImageActivity, 4 FilterViewHolder, 5 NoteDetailActivity, 6 PersonalRankingCardView, 7
 * a () -> Unit, and any other value MateItemView.
 */
class ActionClickListener(
    private val target: Any,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val consumer = target as FollowStatusConsumer
                // A null onActionClick makes the click do nothing.
                consumer.onActionClick?.invoke()
            }
            1 -> {
                val activity = target as AlbumListActivity
                // Trimmed, so input of only spaces counts as empty; for example "  " becomes ""
                // and takes the toast branch.
                val query = activity.searchEditText.text.toString().trim()
                LogHelper.log("AlbumListActivity", "搜索按钮被点击，搜索内容: '$query'")
                // Reported before the emptiness check, so every tap is counted, including taps
                // that run no search.
                StatisticsReporter.reportPageEvent(
                    activity,
                    "b_yum_zz2l7776_mc",
                    mapOf("button_name" to "搜索按钮"),
                    true
                )
                if (query.isNotEmpty()) {
                    activity.search(query)
                } else {
                    ToastHelper.showShortToast(
                        activity,
                        "请先输入搜索词"
                    )
                    LogHelper.log("AlbumListActivity", "输入框为空，聚焦并弹出键盘")
                    // Focus is requested first so the implicit keyboard request applies to the
                    // search field.
                    activity.searchEditText.requestFocus()
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(activity.searchEditText, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            2 -> {
                val activity = target as CategoryRankingActivity
                // Reported before the rankId check, so the event is counted even when nothing
                // opens.
                StatisticsReporter.reportEvent(activity, "b_yum_c75evxy8_mc")
                // getOrNull gives null when currentTab is outside tabs; that case, like a null or
                // empty name, falls back to the fixed default category name.
                val cat = activity.tabs.getOrNull(activity.currentTab)
                val name = cat?.name?.takeIf { it.isNotEmpty() } ?: "火锅"

                // An empty rankId opens nothing.
                val rankId = activity.rankId
                if (rankId.isEmpty()) {
                    LogHelper.log("CategoryRankingActivity", "handleRecommenderBannerClick: rankId 为空，无法跳转")
                    return
                }
                LogHelper.log("CategoryRankingActivity", "handleRecommenderBannerClick: rankId=$rankId, categoryName=$name")
                val link = PortalLink(PortalLink.Route.CATEGORY_RECOMMENDER_INTRO)
                link.addParam(PortalLink.QueryKey.RANK_ID, rankId)
                link.addParam(PortalLink.QueryKey.CATEGORY_NAME, name)
                LogHelper.log("CategoryRankingActivity", "跳转 URI: ${link.toUri()}")
                // A dispatch failure is only logged, so the exception never leaves onClick.
                try {
                    YumPortal.dispatch(activity, link.toUri())
                    LogHelper.log("CategoryRankingActivity", "跳转成功")
                } catch (e: Exception) {
                    LogHelper.log("CategoryRankingActivity", "跳转失败: ${e.message}")
                }
            }
            3 -> {
                val activity = target as PortraitImageActivity
                activity.finish()
            }
            4 -> {
                val viewHolder = target as FilterViewHolder
                viewHolder.onFilterTabClicked(FilterType.FOOD_CATEGORY, null)
            }
            5 -> {
                val activity = target as NoteDetailActivity
                activity.openAuthorProfile()
            }
            6 -> {
                val cardView = target as PersonalRankingCardView
                // Only the stored entry under shownKey is removed; the card view itself is not
                // changed here.
                UserStorage.INSTANCE.remove(cardView.shownKey)
            }
            7 -> {
                // At runtime only the Function0 interface is checked, not the return type; the
                // lambda runs synchronously inside the click.
                val action = target as () -> Unit
                action()
            }
            else -> {
                // Reached for every type not listed above, including negative values.
                val mateItem = target as MateItemView
                val currentMate = mateItem.mate
                // With no mate bound nothing happens; otherwise onToggle receives the mate with
                // false.
                if (currentMate != null) {
                    mateItem.onToggle?.invoke(currentMate, false)
                }
            }
        }
    }
}
