/*
 * Produces one of several lazily created results by index, with owner cast to the type that index
 * expects; a wrong owner fails the cast. Indexes 0 and 1 act on the owner and return Unit. Index 2
 * returns an 8 dp spacer view, and any other value returns a 40 dp draft icon.
 */
package com.fenrevik.aiyum.page.feed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.feature.media.LivePhotoBadge
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import com.fenrevik.aiyum.page.publish.NoteDraftListCell

class LazyViewFactory(
    val owner: Any,
    val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> Unit.also { (owner as ImagePreviewActivity.PreviewItem).badge?.let { LivePhotoBadge.animateBadge(it, false) } }
            1 -> (owner as PersonalFoodMapActivity).let {
                // The arrow is rotated before the spoon section is set expanded.
                it.tabCollectionView.rotateSpoonArrow(true)
                it.tabCollectionView.setSpoonExpanded(true)
                Unit
            }
            2 -> (owner as NoteDraftListCell).let { instance ->
                View(instance.context).apply {
                    layoutParams = LinearLayout.LayoutParams(-1, SizeUtils.dpToPx(8))
                }
            }
            else -> (owner as Context).let { instance ->
                ImageView(instance).apply {
                    // A fixed 40 dp square, centred vertically, with 10 dp after it. CENTER_INSIDE
                    // keeps the drawable within the square without enlarging it.
                    layoutParams = (LinearLayout.LayoutParams(SizeUtils.dpToPx(40), SizeUtils.dpToPx(40))).apply {
                        marginEnd = SizeUtils.dpToPx(10)
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    setImageResource(R.drawable.note_draft)
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
            }
        }
    }
}
