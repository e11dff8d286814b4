/*
 * Configures page tracking in the Statistics library for activities that implement StatisticsPage;
 * other activities are ignored. At creation, a tracking-enabled page has its page name reset from
 * its info key and cid, and any other page has automatic page views disabled. Just before resume,
 * a non-null valLab is attached to the page. The remaining callbacks are no-ops.
 */
package com.fenrevik.aiyum.foundation.statistics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.meituan.android.common.statistics.Statistics

object PageStatisticsCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val page = activity as? StatisticsPage ?: return
        if (page.isTrackingEnabled()) {
            Statistics.resetPageName(page.getPageInfoKey(), page.getCid())
        } else {
            Statistics.disableAutoPV(page.getPageInfoKey())
        }
    }

    /**
     * The platform calls onActivityPreResumed only on API 29 and later, so on older devices valLab
     * is never set through this path.
     */
    override fun onActivityPreResumed(activity: Activity) {
        val page = activity as? StatisticsPage ?: return
        if (page.isTrackingEnabled()) {
            val valLab = page.getValLab()
            if (valLab != null) {
                Statistics.setValLab(page.getPageInfoKey(), valLab)
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
