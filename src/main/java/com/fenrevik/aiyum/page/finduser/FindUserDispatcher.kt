/*
 * Implements three unrelated callbacks in one class, each casting target to the type it needs:
 * pull-to-refresh on the home feed, touches on the personal food map, and paged call creation for
 * POI or search results. A callback used with any other target type throws ClassCastException, so
 * each instance must be built around the matching screen.
 */
package com.fenrevik.aiyum.page.finduser

import android.view.MotionEvent
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.feature.note.ActionBiConsumer
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.network.IPagedResponse
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.page.home.HomeFeedFragment
import com.fenrevik.aiyum.page.home.LocationRefreshFunction
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import com.fenrevik.aiyum.page.poi.PoiActivity
import com.fenrevik.aiyum.page.search.SearchResultAllFragment
import java.lang.ref.WeakReference

/**
 * 多个页面共用的回调: 首页下拉刷新、个人美食地图触摸、分页请求的 CallProvider。
 * createCall 按 kind 分发: 3 为 POI 页请求, 其余为搜索综合结果请求。
 */
class FindUserDispatcher(private val target: Any, private val kind: Int)
    : androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener,
      MTMap.OnMapTouchListener,
      PagedRequestManager.CallProvider<IPagedResponse> {
    /**
     * target must be a HomeFeedFragment here; any other target throws ClassCastException.
     */
    override fun onRefresh() {
        val fragment = target as HomeFeedFragment
        fragment.invalidateRequests()
        val activity = fragment.activity
        if (activity != null) {
            // Weak references let the location chain complete without keeping the fragment or
            // activity alive; the chain is not awaited, so the reload below starts right away.
            val fragmentRef = WeakReference(fragment)
            val activityRef = WeakReference(activity)
            // 先定位一次, 再按定位结果刷新
            YumLocationManager.locateWithPermission(activity)
                .thenCompose { LocationRefreshFunction(activityRef).apply(it) as java.util.concurrent.CompletionStage<Any?> }
                .whenComplete(ActionBiConsumer(fragmentRef, 2))
        }
        // Without an attached activity the location step is skipped, but the paging reset and full
        // reload still happen.
        fragment.requestManager.reset()
        fragment.adapter?.setLoadState(null)
        fragment.loadAll(false)
        fragment.topBar?.loadTierIcon()
    }
    override fun onTouch(event: MotionEvent) {
        val activity = target as PersonalFoodMapActivity
        // 按下时
        if (event.action == 0) {
            activity.hideShopGallery()
            activity.isCameraMoving = false
        }
    }
    @Suppress("UNCHECKED_CAST")
    override fun createCall(params: Map<String, String>): Call<IPagedResponse> = when (kind) {
        3 -> PoiActivity.CoreDetailLoader.getPoiService(target as PoiActivity).getPoiUserFeedList(params)
        else -> (target as SearchResultAllFragment).searchService.searchAllResult(params)
    } as Call<IPagedResponse>

}
