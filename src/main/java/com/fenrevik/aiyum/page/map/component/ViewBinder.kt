package com.fenrevik.aiyum.page.map.component

import com.fenrevik.aiyum.data.UserSearchDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.poi.PoiIndicatorHost
import com.fenrevik.aiyum.page.publish.MateItemView
import com.fenrevik.aiyum.page.search.SearchResultUserFragment

/**
 * kind picks the target and the argument: 2 fills the title row of a POI highlight section, 3 the
 * middle row of a dining-mate cell, any other kind opens a searched user's page from the user
 * results. A target or argument of the wrong type throws ClassCastException.
 */
class ViewBinder(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            2 -> {
                val holder = target as PoiIndicatorHost.ViewHolder
                val row = arg as FlexLayoutBuilder
                // The title takes the free width; the count stays at its own size.
                row.addViewChild(holder.titleView).setFlexGrowInt(1)
                row.addViewChild(holder.countView).setLeftMargin(SizeUtils.toPx(12))
            }
            3 -> {
                val cell = target as MateItemView
                val row = arg as FlexLayoutBuilder
                // Only the name shrinks, so a long name ellipsizes before the badge and the label.
                row.addViewChild(cell.nameView).setFlexShrinkInt(1)
                val badgeSize = SizeUtils.toPx(32)
                row.addViewChild(cell.badgeView).setWidthHeight(badgeSize, badgeSize).setLeftMargin(SizeUtils.toPx(8))
                row.addViewChild(cell.followView).setLeftMargin(SizeUtils.toPx(10)).setFlexShrinkInt(0)
            }
            else -> {
                val fragment = target as SearchResultUserFragment
                val user = arg as UserSearchDTO
                val userId = user.yumUserId
                val context = fragment.context
                // A hit without a user id, or a fragment already detached, opens nothing.
                if (!userId.isNullOrEmpty() && context != null) {
                    YumPortal.dispatch(context, PortalLinks.guestOrMe(userId, null, null).toUri())
                }
            }
        }
    }
}
