/*
 * Applies the outcome of an album save: on success it returns the page to viewing mode and shows a
 * success toast, and otherwise it shows a failure toast.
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

class AlbumSaveResultTask(
    private val response: Response<CommonResultDTO>,
    private val model: AlbumPageViewModel,
    private val activity: AlbumActivity
) : ThreadUtil.ActivityCallback<Activity> {
    override fun onActivity(activity: Activity) {
        val localActivity = activity as AlbumActivity
        val result = response.body()
        // A null body, or a success flag that is false or null, counts as failure.
        if (result?.success == true) {
            // The mode is set on the model first and then pushed to the navbar, header, footer,
            // adapter and action bar, so every part reads the same VIEWING value. The map entry
            // button is shown again afterwards.
            model.mode =
                AlbumMode.VIEWING
            this.activity.navbar.applyMode(model.mode)
            this.activity.adapter.headerView?.setMode(model.mode)
            this.activity.adapter.footerView?.setMode(model.mode)
            this.activity.adapter.setMode(model.mode)
            this.activity.actionBar.setMode(model.mode)
            this.activity.mapEntryButton.visibility =
                View.VISIBLE
            Toast.makeText(localActivity, "保存成功", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(
                localActivity,
                "保存失败，请稍后再试",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
