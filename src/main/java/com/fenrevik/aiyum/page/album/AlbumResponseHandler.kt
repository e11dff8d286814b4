package com.fenrevik.aiyum.page.album

import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.album.AlbumDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel

class AlbumResponseHandler(
    val activity: AlbumActivity,
    val response: Response<AlbumDTO>
) : ThreadUtil.ActivityCallback<AlbumActivity> {

    override fun onActivity(localActivity: AlbumActivity) {
        // The view model is assigned before binding because bindAlbum and getValLab read it.
        // The !! throws if fromDto returns null.
        activity.viewModel = AlbumPageViewModel.fromDto(response.body())
        activity.bindAlbum(activity.viewModel!!)
        activity.getValLab()
        StatisticsReporter.reportPageView(activity)
    }
}
