/*
 * Forwards the outcome of a call returning CommonResultDTO to follow-up tasks. onResponse wraps
 * the response and the page view model in AlbumDeleteResponseCallback, and onFailure wraps the
 * throwable in AlbumDeleteErrorCallback.
 */
package com.fenrevik.aiyum.page.album

import android.app.Activity
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.CommonResultDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import java.lang.ref.WeakReference

internal class AlbumDataCallback(private val activity: AlbumActivity, private val model: AlbumPageViewModel) :
    com.sankuai.meituan.retrofit2.h<CommonResultDTO> {
    override fun onResponse(call: Call<CommonResultDTO>, response: Response<CommonResultDTO>) {
        // The task is not run here but handed to ThreadUtil.runWhenActivityAlive together with a
        // WeakReference to the activity; onFailure does the same.
        ThreadUtil.runWhenActivityAlive(WeakReference<Activity>(activity), AlbumDeleteResponseCallback<Activity>(response, model))
    }

    override fun onFailure(call: Call<CommonResultDTO>, t: Throwable) {
        ThreadUtil.runWhenActivityAlive(WeakReference<Activity>(activity), AlbumDeleteErrorCallback<Activity>(t))
    }
}
