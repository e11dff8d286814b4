/*
 * Makes the navbar transparent while the list is scrolled less than 60dp from the top, and opaque
 * past that.
 */
package com.fenrevik.aiyum.page.personalranking

import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.foundation.size.SizeUtils

internal class NavbarScrollListener(val activity: PersonalRankingActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // When the activity has set isFolded, this scroll event only clears the flag and leaves
        // the navbar's transparency as it was.
        if (activity.isFolded) {
            activity.isFolded = false
            return
        }
        val scrollY = recyclerView.computeVerticalScrollOffset()
        activity.navbar.transparent = scrollY < SizeUtils.dp(60)
    }
}
