/*
 * Loads a POI's combined info, recommender feeds and user feeds concurrently, then fills the
 * activity's feed adapter. The feed results are used only if the info request succeeds. Each
 * failed part adds a label that ends up in a toast. After the awaits the loading view is hidden
 * and reviewsLoaded is set, whatever the outcome.
 */
package com.fenrevik.aiyum.page.poi

import android.widget.Toast
import com.fenrevik.aiyum.data.FeedInfoDTO
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.extension.awaitNextPageSafely
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class PoiLoadContinuation(
    private val activity: PoiActivity,
    private val poiKey: String,
    private val requestManager: PagedRequestManager
) {
    // The three requests run in the caller's scope; a failed POI info request does not wait for the others.
    suspend operator fun invoke(scope: CoroutineScope) {
        // Chinese labels of failed parts, joined with spaces in the toast text.
        val externalFailures: MutableList<String> = mutableListOf()
        with(scope) {
            val job1 = async { PoiCombinedInfoFetcher(activity, poiKey).fetch() }
            val job2 = async { PoiEpicureFeedFetcher(activity, poiKey).fetch() }
            val job3 = async { PoiUserFeedFetcher(requestManager, activity).fetch() }

            val result1 = job1.await()

            // A null info result leaves the activity's feed lists and the adapter untouched; only
            // that failure is reported.
            if (result1 == null) {
                externalFailures += "餐厅信息"
                LogHelper.log("PoiActivity", "获取POI详情异常")
            } else {
                val epicureFeeds = job2.await()
                val userFeeds = job3.await()

                // A null feed becomes an empty list so the adapter can still be filled. The
                // original null is checked below to report the failure.
                activity.epicureFeeds = epicureFeeds ?: emptyList()
                activity.userFeeds = userFeeds ?: emptyList()

                activity.views?.let { views ->
                    views.feedAdapter.let { adapter ->
                        adapter.commentList = activity.epicureFeeds.toMutableList()
                        // The display mode is picked only while it is unset. It becomes RECOMMEND
                        // when countAllFeeds() is positive, otherwise AVOID if there are
                        // recommender comments, and otherwise stays null.
                        if (adapter.displayMode == null) {
                            if (adapter.countAllFeeds() > 0) {
                                adapter.displayMode = PoiAnimationTarget.PoiDisplayMode.RECOMMEND
                            } else if (adapter.commentList.isNotEmpty()) {
                                adapter.displayMode = PoiAnimationTarget.PoiDisplayMode.AVOID
                            }
                        }
                        adapter.notifyDataSetChanged()

                        adapter.unrecommendedList = activity.userFeeds.toMutableList()
                        adapter.notifyDataSetChanged()

                        adapter.setEmptyVisible(true)
                    }
                    val list = views.listView
                    // Registered as a pre-draw listener, so it runs after the list has laid out
                    // the new data and before that is drawn.
                    list.viewTreeObserver.addOnPreDrawListener(ScrollAfterLayoutListener(list, activity))
                }

                if (epicureFeeds == null) {
                    externalFailures += "推荐官评价"
                    LogHelper.log("PoiActivity", "获取美食推荐官评价异常")
                }
                if (userFeeds == null) {
                    externalFailures += "用户评价"
                    LogHelper.log("PoiActivity", "获取用户评价异常")
                }
            }
        }

        // Both branches hide the loading view; only failures add a toast, for example "加载失败: 推荐官评价
        // 用户评价".
        if (externalFailures.isNotEmpty()) {
            activity.views?.loadingView?.hide()
            Toast.makeText(activity, "加载失败: ${externalFailures.joinToString(" ")}", Toast.LENGTH_SHORT).show()
        } else {
            activity.views?.loadingView?.hide()
        }
        // Set even when parts failed, so it marks that loading finished, not that it succeeded.
        activity.reviewsLoaded = true
    }

    private class PoiCombinedInfoFetcher(private val activity: PoiActivity, private val poiKey: String) {
        suspend fun fetch(): PoiCombinedInfoDTO? = PoiActivity.CoreDetailLoader.loadPoiInfo(activity, poiKey)
    }

    private class PoiEpicureFeedFetcher(private val activity: PoiActivity, private val poiKey: String) {
        suspend fun fetch(): List<FeedInfoDTO>? =
            PoiActivity.CoreDetailLoader.getPoiService(activity).getPoiEpicureFeedList(mapOf("poiId" to poiKey)).awaitCallSafely()
    }

    private class PoiUserFeedFetcher(
        private val requestManager: PagedRequestManager,
        private val activity: PoiActivity
    ) {
        suspend fun fetch(): List<FeedInfoDTO>? {
            // Resetting the pager makes the user feed start again from its first page instead of
            // continuing an earlier paging run. A failed page gives null through ?.data, which the
            // caller reports.
            requestManager.reset()
            return requestManager.awaitNextPageSafely(PagedRequestManager.CallProvider { params ->
                PoiActivity.CoreDetailLoader.getPoiService(activity).getPoiUserFeedList(params)
            })?.data
        }
    }
}
