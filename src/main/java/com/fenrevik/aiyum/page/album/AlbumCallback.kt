/*
 * Network callback for the album request: both the failure and the response are wrapped in a
 * handler and passed to ThreadUtil.runWhenActivityAlive with a weak reference to the activity, not
 * handled here directly.
 */
package com.fenrevik.aiyum.page.album

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.album.AlbumDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import java.lang.ref.WeakReference

class AlbumCallback(
    private val activity: AlbumActivity
) : Callback<AlbumDTO> {
    override fun onFailure(call: Call<AlbumDTO>, t: Throwable) {
        ThreadUtil.runWhenActivityAlive(WeakReference(activity), AlbumLoadFailureHandler<AlbumActivity>(activity, t))
    }

    override fun onResponse(call: Call<AlbumDTO>, response: Response<AlbumDTO>) {
        ThreadUtil.runWhenActivityAlive(WeakReference(activity), AlbumResponseHandler(activity, response))
    }
}
