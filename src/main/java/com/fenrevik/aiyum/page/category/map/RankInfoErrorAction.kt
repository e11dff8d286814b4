/*
 * Handles a failed rank refresh by logging only, so the controller's pins and lists stay as they
 * were.
 */
package com.fenrevik.aiyum.page.category.map

import android.app.Activity
import android.util.Log
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class RankInfoErrorAction(error: Throwable) : ThreadUtil.ActivityCallback<Activity> {
    private val error: Throwable = error

    override fun onActivity(activity: Activity) {
        Log.e("CategoryMapController", "刷新失败: " + error.message, error)
    }
}
