/*
 * Two callbacks share one shape, and kind selects between them. Kind 0 loads one page of map
 * recommendations for a RecommendPager. It fails fast when the map or its centre is not ready,
 * cancels the previous enumerate call, fills in paging fields on a request built from the
 * activity, and enqueues the call with an EnumerateCallback that reports back through the supplied
 * result lambda. Other kinds open a full-screen preview of the note editor's selected media at the
 * clicked position.
 */
package com.fenrevik.aiyum.page.mapv3

import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.data.map.v3.MapV3RecommendRequest
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.operation.MapV3Client
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity
import com.fenrevik.aiyum.page.mapv3.component.RecommendPager
import com.fenrevik.aiyum.page.publish.NoteEditFragment

internal class RecommendLambda(private val target: Any, private val kind: Int) : Function2<Any?, Any?, Any> {
    override fun invoke(request: Any?, completion: Any?): Any {
        when (kind) {
            0 -> {
                val activity = target as MapV3Activity
                val r = request as RecommendPager.PageRequest
                val onResult = completion as (Result<Any?>) -> Unit
                if (activity.aggregationCall == null) {
                    onResult(Result.failure<Any?>(IllegalStateException("map not ready")))
                } else {
                    // Only the latest page request stays in flight, because the older call is
                    // cancelled before a new one is stored in pendingEnumerate.
                    activity.pendingEnumerate?.cancel()
                    val pageNo = r.pageNo
                    val pageSize = r.pageSize
                    val cursor = r.cursor
                    var mapRequest: MapV3RecommendRequest? = null
                    val recommendRequest = MapV3Activity.buildRecommendRequest(activity)
                    if (recommendRequest != null) {
                        // The radius is held to at least 500: null becomes 0 and then 500, 320
                        // becomes 500, and 800 stays 800.
                        val existingRadius = recommendRequest.getRadius() ?: 0
                        recommendRequest.setRadius(if (existingRadius < 500) 500 else existingRadius)
                        recommendRequest.setPageSize(pageSize)
                        recommendRequest.setPageNo(pageNo)
                        recommendRequest.setCursor(cursor)
                        // requireZoom is sent only on the first request once zoom is supported.
                        // The flag lives on the activity, so later pages omit it.
                        if (activity.isZoomSupported() && !activity.requireZoomSent) {
                            recommendRequest.setRequireZoom(true)
                            activity.requireZoomSent = true
                        }
                        mapRequest = recommendRequest
                    }
                    if (mapRequest == null) {
                        // A null request from buildRecommendRequest is reported to the pager as a
                        // failure.
                        onResult(Result.failure<Any?>(IllegalStateException("map center not ready")))
                    } else {
                        val call = MapV3Client.instance.enumerate(mapRequest)
                        activity.pendingEnumerate = call
                        call?.enqueue(EnumerateCallback(activity, onResult, r, onResult))
                    }
                }
                return Unit
            }
            else -> {
                // Image click: opens ImagePreviewActivity at the clicked position
                val fragment = target as NoteEditFragment
                val position = request as Int
                LogHelper.log("NoteEditFragment", "user previewed image, position=$position")
                val mediaList = ArrayList<MediaDTO>()
                // The list is built in selectedImages order, so the clicked position indexes the
                // same item in the preview.
                for (url in fragment.selectedImages) {
                    val dto = MediaDTO()
                    dto.originMedia = url
                    val meta = fragment.mediaMetas[url]
                    // Enabled metadata marks the entry as a video, type 2. It uses the remote
                    // video URL, or the image URL when none exists, plus the local URI. Everything
                    // else is type 1.
                    if (meta != null && meta.enabled) {
                        dto.mediaType = 2
                        dto.videoUrl = meta.remoteVideoUrl ?: url
                        dto._localVideoUri = meta.localVideoUri
                    } else {
                        dto.mediaType = 1
                    }
                    mediaList.add(dto)
                }
                val caller = fragment.context
                ImagePreviewActivity.launch(caller, mediaList, position)
            }
        }
        return Unit
    }
}
