/*
 * Receives the outcome of an album request and does no work itself: onResponse wraps the response
 * in AlbumLoadSuccess, onFailure wraps the throwable in AlbumLoadFailure, and each passes that
 * object, with a weak reference to the controller, to ThreadUtil.runWhenActivityAlive, which is
 * what later calls its onActivity.
 */
package com.fenrevik.aiyum.page.album.map

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.album.AlbumDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import java.lang.ref.WeakReference

class AlbumLoadCallback(private val controller: AlbumMapController) : Callback<AlbumDTO> {

    override fun onResponse(call: Call<AlbumDTO>, response: Response<AlbumDTO>) {
        // The controller is wrapped as a WeakReference of Activity, so AlbumMapController must be
        // an Activity subclass.
        WeakReference<android.app.Activity>(controller)?.let { weakRef ->
            val callback = AlbumLoadSuccess<AlbumMapController>(response)
            ThreadUtil.runWhenActivityAlive(weakRef, callback)
        }
    }

    override fun onFailure(call: Call<AlbumDTO>, t: Throwable) {
        WeakReference<android.app.Activity>(controller)?.let { weakRef ->
            val callback = AlbumLoadFailure<AlbumMapController>(t)
            ThreadUtil.runWhenActivityAlive(weakRef, callback)
        }
    }
}
