/*
 * Handles the album-delete HTTP response on the album page. A body whose success flag is true logs
 * the album id, shows a success toast and closes the activity. Any other outcome logs and shows
 * the same failure toast used for network errors.
 */
package com.fenrevik.aiyum.page.album

import android.app.Activity
import android.widget.Toast
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.CommonResultDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel

class AlbumDeleteResponseCallback<T : Activity>(
    val response: Response<CommonResultDTO>,
    val album: AlbumPageViewModel
) : ThreadUtil.ActivityCallback<Activity> {

    override fun onActivity(activity: Activity) {
        val activity1 = activity as AlbumActivity
        val dto = response.body()
        // The check is false for a null body and for a null or false success flag, so all of these
        // take the failure branch.
        if (dto?.success == true) {
            LogHelper.log(
                "performDeleteAlbum",
                StringBuilder("删除专辑成功: ").append(album.albumId).toString()
            )
            Toast.makeText(activity1, "删除成功", Toast.LENGTH_SHORT).show()
            // The page closes only on success; after a failure the user stays on the album.
            activity1.finish()
        } else {
            LogHelper.log(
                "performDeleteAlbum",
                "删除专辑失败: 删除失败，请稍后再试"
            )
            Toast.makeText(activity1, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show()
        }
    }
}
