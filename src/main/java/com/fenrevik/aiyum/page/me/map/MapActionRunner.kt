/*
 * Dispatches one of five unrelated actions from a single zero-argument callable, chosen by kind
 * and applied to target, which is cast to the type that branch expects. Kinds 0 and 1, and any
 * kind outside 0..3, run side effects and return Unit. Kinds 2 and 3 build and return a new,
 * unattached view for the caller to add. A target of the wrong type for its kind fails with a
 * ClassCastException.
 */
package com.fenrevik.aiyum.page.me.map

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.personalranking.PersonalRankingAdapter
import com.fenrevik.aiyum.page.publish.DashLineDrawable
import com.fenrevik.aiyum.page.publish.NoteDraftListCell
import com.fenrevik.aiyum.page.tagcollection.TagCollectionActivity

class MapActionRunner(
    val target: Any,
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val b = target as PersonalFoodMapActivity
                // Resets both the arrow rotation and the expanded state, so the spoon dropdown is
                // shown as collapsed.
                b.tabCollectionView.rotateSpoonArrow(false)
                b.tabCollectionView.setSpoonExpanded(false)
                Unit
            }
            1 -> {
                val item = target as PersonalRankingAdapter
                // The callback is optional; when onOrderTapped is null this branch does nothing.
                item.onOrderTapped?.invoke()
                Unit
            }
            2 -> {
                val b = target as NoteDraftListCell
                val view = View(b.getContext())
                view.setBackground(DashLineDrawable(view))
                // Width -1 is MATCH_PARENT, so the line spans the parent at 1 dp tall, with a
                // scaled 22 dp gap below it.
                val params = LinearLayout.LayoutParams(-1, SizeUtils.dp(1))
                params.bottomMargin = SizeUtils.dpScaled(22)
                view.setLayoutParams(params)
                view
            }
            3 -> {
                val b = target as Context
                val view = TextView(b)
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                val params = LinearLayout.LayoutParams(-1, -2)
                params.gravity = Gravity.CENTER_VERTICAL
                view.setLayoutParams(params)
                view.setText("保存草稿")
                view.setTextColor(ContextCompat.getColor(b, R.color.primary_text))
                TextStyleUtil.setTextSizeDp(view, 30)
                view
            }
            else -> {
                val b = target as TagCollectionActivity
                b.finish()
                Unit
            }
        }
    }
}
