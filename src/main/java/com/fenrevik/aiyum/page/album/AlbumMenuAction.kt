/*
 * Bundles several click and view-building actions into one zero-argument function selected by
 * kind. Each branch casts target to the page type it expects. Kinds 0 to 3 act on a page: they
 * report and leave album editing, close a category map, leave or collapse a map page, and share a
 * personal ranking. Kind 4 and the fallback build small views for their callers to place, and a
 * target whose type does not match its kind makes the cast throw ClassCastException.
 */
package com.fenrevik.aiyum.page.album

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.feature.share.ShareManager
import com.fenrevik.aiyum.feature.share.ShareParams
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.model.AlbumStringPair as FilterOption
import com.fenrevik.aiyum.page.category.map.CategoryMapController
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.personalranking.PersonalRankingActivity
import com.fenrevik.aiyum.page.publish.NoteEditFragment

/**
 * 按 kind 分派的多个 lambda 实现，target 为对应的页面或上下文
 */
public class AlbumMenuAction (val target: Any, val kind: Int): () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val activity: AlbumActivity = target as AlbumActivity
                run {
                    val vm = activity.viewModel
                    // The event is reported only when the view model exists, but editing is
                    // finished either way.
                    if (vm != null) {
                        // 获取专辑ID
                        val albumId = vm.albumId
                        // 获取专辑类型
                        val albumType = vm.albumType.value
                        // 获取当前排序规则
                        val currentSort: FilterOption? = vm.selectedSortFilter.value

                        // Sends the album id, the album type and the key of the selected sort with
                        // the page event. When no sort is selected, the sort key is an empty
                        // string.
                        StatisticsReporter.reportPageEvent(
                            activity,
                            "b_yum_w5454oa3_mc",
                            mapOf(
                                "album_id" to albumId,
                                "album_type" to albumType,
                                "sort_type" to (if (currentSort != null) currentSort.key else "")
                            ),
                            true
                        )
                    }
                    activity.finishEditing()
                    Unit
                }
            }

            1 -> {
                val activity: CategoryMapController = target as CategoryMapController
                run {
                    activity.finish()
                }
            }

            2 -> {
                val activity: MapV3Activity = target as MapV3Activity
                run {
                    // In HOME mode the page closes. In any other mode it stays open and calls
                    // updateLayout(false) instead.
                    if (activity.mode == MapV3Activity.Mode.HOME) {
                        activity.finish()
                    } else {
                        activity.updateLayout(false)
                    }
                    Unit
                }
            }

            3 -> {
                val activity: PersonalRankingActivity = target as PersonalRankingActivity
                run {
                    val finalActivity = activity
                    // The checks run in order. A null or empty user id stops with a login toast
                    // before the ranking data is looked at, and a null rankingData stops with a
                    // loading toast, so sharing starts only when both are present.
                    val userId = AccountManager.INSTANCE.getUserId()
                    if (userId == null || userId.isEmpty()) {
                        Toast.makeText(finalActivity, "请先登录", Toast.LENGTH_SHORT).show()
                        Unit
                    } else if (activity.model.rankingData == null) {
                        Toast.makeText(finalActivity, "榜单数据加载中，请稍后再试", Toast.LENGTH_SHORT).show()
                        Unit
                    } else {
                        // The share carries type 7, the user id as its title and the whole ranking
                        // model. It reports back through the category ranking share callback.
                        val param = ShareParams()
                        param.type = 7
                        param.title = userId
                        param.rankingModel = activity.model
                        ShareManager.getInstance().shareContentWithListener(
                            finalActivity,
                            param,
                            com.fenrevik.aiyum.page.category.ranking.CategoryRankingShareCallback.categoryInstance
                        )
                        Unit
                    }
                }
            }

            4 -> {
                val fragment: NoteEditFragment = target as NoteEditFragment
                run {
                    // Builds a text view with style 22 and 400 and the primary text color. Its
                    // text is always "0/36", because both template values are constants.
                    TextView(fragment.requireContext()).apply {
                        TextStyleUtil.applyTextStyle(this, 22, 400)
                        setTextColor(ColorExtensions.toContextColors(context).textPrimary)
                        gravity = Gravity.CENTER_VERTICAL
                        text = "${0}/${36}"
                    }
                }
            }

            else -> {
                // In the fallback, target must be a Context. The result is a plain view filled
                // with the divider color and no layout params, so the caller sizes it.
                val context: Context = target as Context
                run {
                    View(context).apply {
                        setBackgroundColor(ColorExtensions.toContextColors(context).divider)
                    }
                }
            }
        }
    }
}
