/*
 * On album load failure, shows a long toast through the album activity's base context and hides
 * its loading shade.
 */
package com.fenrevik.aiyum.page.album

import android.app.Activity
import android.view.View
import android.widget.Toast
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class AlbumLoadFailureHandler<T : Activity>(
    private val albumActivity: AlbumActivity,
    error: Throwable
) : ThreadUtil.ActivityCallback<Activity> {
    override fun onActivity(activity: Activity) {
        // Throws ClassCastException if the passed activity is not an AlbumActivity.
        activity as AlbumActivity
        Toast.makeText(albumActivity.baseContext, "获取专辑失败，请稍后再试", Toast.LENGTH_LONG).show()
        // The shade also stops taking layout space.
        albumActivity.loadingShade.visibility = View.GONE
    }
}
