/*
 * Handles the server's reply to an album-creation request on an activity. A body whose success
 * flag is true switches the page model and every album widget to viewing mode, then shows a
 * success toast and closes the activity. Any other reply only shows the failure toast. The widgets
 * that change mode are read from the stored activity, while the toast and finish use the activity
 * that the callback receives.
 */
package com.fenrevik.aiyum.page.album

import android.app.Activity
import android.view.View
import android.widget.Toast
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.CommonResultDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel

class CreateAlbumSuccessTask<T : Activity>(
    val response: Response<CommonResultDTO>,
    val model: AlbumPageViewModel,
    val activity: AlbumActivity
) : ThreadUtil.ActivityCallback<Activity> {
    override fun onActivity(activity: Activity) {
        val albumActivity = activity as AlbumActivity
        // A null body or a null success flag is treated the same as failure.
        if (response.body()?.success == true) {
            // The model, navbar, header, footer, adapter and action bar all move to VIEWING
            // together, so none of them is left in the old mode.
            model.mode = AlbumMode.VIEWING
            this.activity.navbar.applyMode(AlbumMode.VIEWING)
            val headerView = this.activity.adapter.headerView
            // The header and footer can be null, and a null one is skipped.
            if (headerView != null) {
                headerView.setMode(AlbumMode.VIEWING)
            }
            val footerView = this.activity.adapter.footerView
            if (footerView != null) {
                footerView.setMode(AlbumMode.VIEWING)
            }
            this.activity.adapter.setMode(AlbumMode.VIEWING)
            this.activity.actionBar.setMode(AlbumMode.VIEWING)
            this.activity.mapEntryButton.visibility = View.VISIBLE
            Toast.makeText(albumActivity, "创建成功", Toast.LENGTH_SHORT).show()
            // The activity is finished straight after the mode switch, within the same callback.
            albumActivity.finish()
        } else {
            Toast.makeText(albumActivity, "创建专辑失败，请稍后再试", Toast.LENGTH_SHORT).show()
        }
    }
}
