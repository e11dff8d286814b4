/*
 * A single Runnable that performs one of several unrelated UI actions, chosen by kind and applied
 * to target cast to the type that action needs. A target of the wrong type for its kind throws
 * ClassCastException when run.
 */
package com.fenrevik.aiyum.page.album

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.page.home.HomeFeedFragment
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.me.MeFragment
import com.fenrevik.aiyum.page.personalranking.PersonalRankingActivity

internal class DeferredTask(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as AlbumActivity).maskView.visibility = View.VISIBLE
            1 -> HomeFeedFragment.showCityChangeAlert(target as HomeFeedFragment)
            2 -> (target as MapV3Activity).refreshMap(true)
            3 -> (target as View).alpha = 0f
            4 -> (target as MeFragment).mainAdapter.notifyItemChanged(0)
            5 -> (target as PersonalRankingActivity).navbar.transparent = true
            else -> {
                // Any kind other than 0 to 5 treats target as a RecyclerView and pins its layout
                // height to its current measured height. A measured height of 0, as before the
                // first measure, leaves the layout params unchanged.
                val list = target as RecyclerView
                val h = list.measuredHeight
                if (h > 0) {
                    val lp = list.layoutParams
                    lp.height = h
                    list.layoutParams = lp
                }
            }
        }
    }
}
