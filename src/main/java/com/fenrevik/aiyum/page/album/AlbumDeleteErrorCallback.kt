/*
 * Reports a failed album-delete request on the album page: it logs the throwable's message under
 * the performDeleteAlbum tag and shows a short failure toast.
 */
package com.fenrevik.aiyum.page.album

import android.app.Activity
import android.widget.Toast
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper

class AlbumDeleteErrorCallback<T : Activity>(
    val error: Throwable
) : ThreadUtil.ActivityCallback<Activity> {

    /**
     * The activity must be an AlbumActivity or the cast throws. The page stays open, so the user
     * can retry.
     */
    override fun onActivity(activity: Activity) {
        val activity1 = activity as AlbumActivity
        LogHelper.log(
            "performDeleteAlbum",
            "删除专辑网络请求失败: " + error.message
        )
        Toast.makeText(activity1, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }
}
