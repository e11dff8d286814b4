/*
 * Forwards the outcome of a call returning CommonResultDTO to follow-up tasks. onResponse passes
 * the response, the view model and the activity to CreateAlbumSuccessTask, and onFailure passes
 * the throwable to CreateAlbumFailureTask.
 */
package com.fenrevik.aiyum.page.album

import android.app.Activity
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.CommonResultDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import java.lang.ref.WeakReference

internal class AlbumSecondaryCallback(private val activity: AlbumActivity, private val model: AlbumPageViewModel) :
    com.sankuai.meituan.retrofit2.h<CommonResultDTO> {
    override fun onResponse(call: Call<CommonResultDTO>, response: Response<CommonResultDTO>) {
        // Each task is scheduled through ThreadUtil.runWhenActivityAlive with a WeakReference to
        // the activity instead of running directly on the callback.
        ThreadUtil.runWhenActivityAlive(WeakReference<Activity>(activity), CreateAlbumSuccessTask<Activity>(response, model, activity))
    }

    override fun onFailure(call: Call<CommonResultDTO>, t: Throwable) {
        ThreadUtil.runWhenActivityAlive(WeakReference<Activity>(activity), CreateAlbumFailureTask<Activity>(t))
    }
}
