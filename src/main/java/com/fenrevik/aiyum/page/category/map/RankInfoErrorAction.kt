package com.fenrevik.aiyum.page.category.map

import android.app.Activity
import androidx.constraintlayout.solver.widgets.g
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class RankInfoErrorAction(error: Throwable) : ThreadUtil.ActivityCallback<Activity> {
    private val error: Throwable = error

    /**
     * Only logs the error. The pins already on the map stay as they were.
     */
    override fun onActivity(activity: Activity) {
        g.e(error, StringBuilder().append("刷新失败: "), "CategoryMapController")
    }
}
