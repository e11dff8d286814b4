/*
 * Receives the result of the album save request and passes both outcomes to
 * ThreadUtil.runWhenActivityAlive, with a weak reference to the activity. A network failure goes
 * to SaveAlbumErrorHandler. Any response, successful at HTTP level or not, goes to
 * AlbumSaveResultTask, which decides success from the body.
 */
package com.fenrevik.aiyum.page.album

import android.app.Activity
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.CommonResultDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import java.lang.ref.WeakReference

class AlbumSaveCallback(
    private val activity: AlbumActivity,
    private val model: AlbumPageViewModel
) : Callback<CommonResultDTO> {

    override fun onFailure(call: Call<CommonResultDTO>, t: Throwable) {
        ThreadUtil.runWhenActivityAlive(
            WeakReference<Activity>(activity),
            SaveAlbumErrorHandler.INSTANCE
        )
    }

    override fun onResponse(
        call: Call<CommonResultDTO>,
        response: Response<CommonResultDTO>
    ) {
        ThreadUtil.runWhenActivityAlive(
            WeakReference(activity),
            AlbumSaveResultTask(
                response,
                model,
                activity
            )
        )
    }
}
