/*
 * Runs on an activity after album creation fails. It logs the error message and shows a short
 * failure toast.
 */
package com.fenrevik.aiyum.page.album

import android.app.Activity
import android.widget.Toast
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper

class CreateAlbumFailureTask<T : Activity>(val error: Throwable) : ThreadUtil.ActivityCallback<Activity> {
    override fun onActivity(activity: Activity) {
        // The cast throws if the callback is delivered to any activity other than AlbumActivity.
        val albumActivity = activity as AlbumActivity
        LogHelper.log(null, "创建专辑失败: ${error.message}")
        Toast.makeText(albumActivity, "创建专辑失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }
}
