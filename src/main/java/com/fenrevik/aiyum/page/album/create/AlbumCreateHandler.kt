/*
 * Dispatches a one-argument callback to one of five handlers chosen by caseIndex, casting the
 * target and the argument for each case. The album-create case stores the new name and refreshes
 * the action button, in the same way AlbumCreateConsumer handles the description. The author case
 * routes either to the signed-in user's own page or to a guest page. Two cases report statistics,
 * and one sizes card views in a FlexLayoutBuilder; all cases return Unit.
 */
package com.fenrevik.aiyum.page.album.create

import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.category.recommender.CategoryRecommenderIntroActivity
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import com.fenrevik.aiyum.page.poi.PoiCardComponent
import com.fenrevik.aiyum.page.publish.NoteEditFragment

/** Handles one argument for [target], with the handling selected by [caseIndex]. */
class AlbumCreateHandler(
    val target: Any,
    val caseIndex: Int
) : (Any?) -> Any? {

    /**
     * Any index other than 0 to 3 treats the argument as a spoon rating for NoteEditFragment.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val instance = target as AlbumCreateActivity
                val `val` = p1 as String
                instance.albumName = `val`
                instance.updateActionButton()
            }
            1 -> {
                val instance = target as CategoryRecommenderIntroActivity
                val info = p1 as AuthorInfoDTO
                val userId = info.yumUserId
                // An author without a yumUserId triggers no navigation at all.
                if (userId != null) {
                    // When AccountManager recognises the id, the ME route opens instead of a guest
                    // profile.
                    if (AccountManager.INSTANCE.isUserId(userId)) {
                        val meLink = PortalLink(PortalLink.Route.ME)
                        YumPortal.dispatch(instance, meLink.toUri())
                    } else {
                        // The guest link is built with null for both optional arguments.
                        val guestUri = PortalLinks.guest(userId, null as Int?, null as String?)
                        YumPortal.dispatch(instance, guestUri.toUri())
                    }
                }
            }
            2 -> {
                val instance = target as PersonalFoodMapActivity
                val query = p1 as String
                StatisticsReporter.reportClick(instance, "b_yum_e2vnfmbq_mv", mapOf("keyword" to query))
            }
            3 -> {
                val instance = target as PoiCardComponent
                val flex = p1 as FlexLayoutBuilder
                flex.addViewChild(instance.primaryView).setSize(PoiCardComponent.PoiCardStyles.primarySpec)
                flex.addViewChild(instance.secondaryView).setSize(PoiCardComponent.PoiCardStyles.secondarySpec)
            }
            else -> {
                val instance = target as NoteEditFragment
                // The rating is stored before reporting, so the event carries the new value; for
                // example, argument 3 sends spoon_count "3".
                instance.spoonRating = p1 as Int
                val scoreStr = instance.spoonRating.toString()
                StatisticsReporter.reportPageEvent(
                    instance.statisticsPage,
                    "b_yum_ezgcmhaf_mc",
                    mapOf("spoon_count" to scoreStr),
                    false
                )
                // updateCharCount also runs after a rating change, not only after text edits.
                instance.updateCharCount()
            }
        }
        return Unit
    }
}
