/*
 * Runs against the controller Activity after a failed album load and only logs the error message
 * and stack trace under the AlbumMapController tag; no page state is changed.
 */
package com.fenrevik.aiyum.page.album.map

import android.app.Activity
import android.util.Log
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class AlbumLoadFailure<T : Activity>(private val error: Throwable) : ThreadUtil.ActivityCallback<Activity> {

    override fun onActivity(activity: Activity) {
        val controller = activity as AlbumMapController
        val errorMsg = "加载失败: ${error.message}"
        Log.e("AlbumMapController", errorMsg, error)
    }
}
