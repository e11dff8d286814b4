/*
 * Dispatches clicks like ActionClickListener4, but the constructor also takes extra, a per-item
 * value that each branch casts alongside target: a login event sink, a tag name, a tag picker, a
 * related-area record or a settings menu item. Ids 0–3 have branches, and any other id reaches the
 * else branch, which opens the menu item's route from SettingActivity. A target or extra of the
 * wrong type for its id fails at click time with ClassCastException.
 */
package com.meituan.passport

import android.view.View
import android.widget.TextView
import com.meituan.passport.login.LoginEventSink
import com.meituan.passport.utils.Utils
import com.fenrevik.aiyum.data.search.SearchRelatedAreaDTO
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.poi.gallery.PoiGalleryActivity
import com.fenrevik.aiyum.page.publish.SceneTagPicker
import com.fenrevik.aiyum.page.setting.SettingActivity

class ExtraActionClickListener(val target: Any, val extra: Any, val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(actionId){
            0 -> {
                target as LoginActivity.LoginDialogHandler
                extra as LoginEventSink
                // The sink's type is what chooses the login flow that jumpToLogin opens.
                target.activity.jumpToLogin(extra.type)
            }
            1 -> {
                target as PoiGalleryActivity
                val tagName = extra as String
                // The tab report carries the poi id and tag name and is sent before selectTag
                // changes the selection.
                StatisticsReporter.reportPageEvent(
                    target, "b_yum_0fr5mkcf_mc",
                    mapOf("poi_id" to target.poiId, "tab_name" to tagName),
                    false
                )
                target.selectTag(tagName)
            }
            2 -> {
                target as TextView
                extra as SceneTagPicker
                (target.context as? StatisticsPage)?.let {
                    StatisticsReporter.reportEvent(it, "b_yum_12h9vbfx_mc")
                }
                // target.tag must hold an Int, and its membership in selectedIndices decides
                // between deselecting and selecting; the logged count is read after that call
                // returns.
                if (extra.selectedIndices.contains(target.tag as Int)) {
                    extra.deselectTag(target)
                    LogHelper.log("NoteSceneView", "user unselected dining scene, selectedCount=${extra.selectedIndices.size}")
                } else {
                    extra.selectTag(target)
                    LogHelper.log("NoteSceneView", "user selected dining scene, selectedCount=${extra.selectedIndices.size}")
                }
            }
            3 -> {
                target as com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants
                extra as SearchRelatedAreaDTO
                // 行为埋点上报
                val page = target.statisticsPage
                if (page != null) {
                    val customParams = HashMap<String, Any>()
                    customParams["module_index"] = target.moduleIndex(com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants.SearchModule.MAP)
                    // A null poiCount is reported as 0.
                    customParams["poi_count"] = extra.poiCount ?: 0
                    customParams["keyword"] = target.keyword
                    if (target.searchId.isNotEmpty()) customParams["search_id"] = target.searchId
                    StatisticsReporter.reportPageEvent(page, "b_yum_z0whv7i2_mc", customParams, true)
                }
                // The result callback is invoked whether or not a page was available for
                // reporting.
                target.onLocationResult?.invoke(extra)
            }
            else -> {
                target as SettingActivity
                extra as SettingActivity.MenuItem2
                // else covers every id other than 0–3.
                YumPortal.openUrl(target, extra.route)
            }
        }
    }
}
