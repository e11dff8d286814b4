/*
 * Keeps an album card's like data in step with its view and reports card taps and follow taps as
 * page events. Each instance serves one card at position index. It reads tracker and the click
 * callbacks from the shared page adapter at tap time, so changes to those take effect without
 * rebuilding the listener.
 */
package com.fenrevik.aiyum.page.albumlist

import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.operation.LikeTask

/**
 * 专辑卡片的点赞状态同步与点击埋点
 */
class AlbumCardStatsListener(
    private val page: SearchResultAdapter,
    private val index: Int,
) : AlbumCardView.Delegate {
    /**
     * Writes the new like state into the card's data object, so later reads of album see it,
     * including like_status in onFollowClick.
     */
    override fun onLikeStateChanged(
        view: AlbumCardView,
        album: AlbumCardDTO,
        status: LikeTask.LikeState,
    ) {
        // 刷新数据
        album.hasLiked = status.enabled
        album.likeCount = status.mode
    }

    /**
     * With no tracker the event is skipped, but onItemClick still runs.
     */
    override fun onItemClick(view: AlbumCardView, dto: AlbumCardDTO) {
        page.tracker?.let { tracker ->
            StatisticsReporter.reportPageEvent(
                tracker,
                "b_yum_px99jcy2_mc",
                hashMapOf<String, Any>(
                    "album_id" to dto.albumId,
                    "album_type" to (dto.albumType ?: 0),
                    "from_tab_name" to "",
                    "index" to index,
                    "search_result" to 1
                ),
                true
            )
        }
        page.onItemClick?.invoke(dto)
    }

    /**
     * like_status is read before onItemAction runs, so it reports the state at the moment of the
     * tap.
     */
    override fun onFollowClick(view: AlbumCardView, dto: AlbumCardDTO) {
        page.tracker?.let { tracker ->
            StatisticsReporter.reportPageEvent(
                tracker,
                "b_yum_bdy9arav_mc",
                hashMapOf<String, Any>(
                    "like_status" to (if (dto.hasLiked) 1 else 0),
                    "album_id" to dto.albumId,
                    "album_type" to (dto.albumType ?: 0),
                    "from_tab_name" to "",
                    "index" to index,
                    "search_result" to 1
                ),
                true
            )
        }
        page.onItemAction?.invoke(dto)
    }
}
