/*
 * Adapts four callback interfaces onto one target, which each method casts to its own concrete
 * type, so an instance only works for the interface whose target it was given. Only accept reads
 * kind: 1 sends a like state to an album action bar, and any other value sends it to a note detail
 * page. A marker click sends two click reports and binds the destination guide sheet once.
 * createCall hands paged requests to the feed service.
 */
package com.meituan.passport.view

import android.text.Editable
import com.fenrevik.aiyum.foundation.network.IPagedResponse
import android.view.View

import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.album.component.AlbumActionBar
import com.fenrevik.aiyum.page.feed.FeedService
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity
import com.fenrevik.aiyum.page.poi.dto.PoiGuideInfoDTO

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap

class ViewEventDispatcher(val target: Any, val kind: Int) : PassportEditText.InputValidator,
    Consumer<Any?>,
    PagedRequestManager.CallProvider<IPagedResponse>, MTMap.OnMarkerClickListener {

    /**
     * Spaces are stripped before counting, so "138 0013" counts as 7 characters; the result is
     * true once that count reaches the phone rule's minimum.
     */
    override fun checkMinLength(editable: Editable): Boolean {
        return ((target as InputMobileView).phoneRule.minLength() <= editable.toString().replace(" ", "")
            .length)
    }

    override fun accept(p: Any?) {
        when (kind) {
            1 -> (target as AlbumActionBar).setLikeStatus(
                p as LikeTask.LikeState
            )
            else -> (target as NoteDetailFragment).onLikeStateChanged(p as LikeTask.LikeState)
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        val activity = target as PoiNavigationActivity
        // Only a marker titled exactly poi_destination counts; a null title is treated as not the
        // destination.
        val isDestination = marker.getTitle() != null && marker.getTitle().equals("poi_destination")
        val showBubble = activity.showNameBubble
        val info = activity.guideInfo
        if (isDestination && showBubble && info != null) {
            // 埋点：点击终点marker
            var params = HashMap<String, Any>()
            val routes = activity.getCurrentRoutes()
            // Falls back to 0 when the selected index is past the end, e.g. index 2 with two
            // routes, so the report never reads outside the list.
            params["time"] = if (activity.selectedRouteIndex < routes.size) routes[activity.selectedRouteIndex].duration else 0
            params["type"] = activity.getTransportTypeCode()
            StatisticsReporter.reportClick(activity, "b_yum_98tbi149_mc", params)

            // 埋点：地图指路热度曝光
            params = HashMap<String, Any>()
            // A null review list reports 0.
            params["guide_sum"] = activity.guideInfo!!.reviews?.size ?: 0
            StatisticsReporter.reportClick(activity, "b_yum_a3i9jayu_mv", params)

            val guideSheet = activity.searchPanel!!
            val guide = activity.guideInfo!!
            // 仅在首次展示时绑定指路信息
            if (!guideSheet.shown) {
                guideSheet.shown = true
                guideSheet.titleView.text = guide.poiName ?: ""
                guideSheet.subtitleView.text = guide.structAddress ?: ""
                val headImgs = guide.headImgs ?: ArrayList<String>()
                val imageAdapter = guideSheet.photoAdapter
                imageAdapter.photoUrls.clear()
                imageAdapter.photoUrls.addAll(headImgs)
                imageAdapter.notifyDataSetChanged()
                // With no head images the photo strip is hidden, but the adapter is still cleared
                // so no earlier URLs remain in it.
                guideSheet.photoList.visibility = if (headImgs.isEmpty()) View.GONE else View.VISIBLE
                val reviews = guide.reviews ?: ArrayList<PoiGuideInfoDTO.GuideReviewDTO>()
                val reviewAdapter = guideSheet.reviewAdapter
                reviewAdapter.reviews = reviews
                reviewAdapter.notifyDataSetChanged()
                guideSheet.reviewList.visibility = if (!reviews.isEmpty()) View.VISIBLE else View.GONE
                // The empty view stays visible in both cases and only its text changes: one
                // message when there are no reviews, another serving as an end-of-list footer when
                // there are some.
                guideSheet.emptyView.visibility = View.VISIBLE
                guideSheet.emptyView.text = if (reviews.isEmpty()) "暂时没有网友指路～" else "没有更多内容了～"
                guideSheet.visibility = View.VISIBLE
                guideSheet.setExpanded(false)
            }
        }
        // The return value depends only on the marker title, not on whether the sheet was bound.
        return isDestination
    }

    @Suppress("UNCHECKED_CAST")
    override fun createCall(p: Map<String, String>?): Call<IPagedResponse> {
        // The cast is unchecked, so the response type is not verified here.
        return ((target as FeedService).getTopicFeedList(p)) as Call<IPagedResponse>
    }
}
