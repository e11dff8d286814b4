/*
 * Kind 0 replays an animation end on a ModalFragment's animationListener, passing m2 as the
 * Animation. Any other kind binds a map pin to a CategoryMapController's place card and leaves the
 * card visible, but fully transparent and shifted down by its own height.
 */
package com.sankuai.eh.component.web.modal

import android.view.View
import android.view.animation.Animation
import com.fenrevik.aiyum.page.category.map.CategoryMapController
import com.fenrevik.aiyum.page.map.model.MapPinState

/**
 * Kind 0 forwards an animation end to a [ModalFragment]; any other kind shows the place card of a [CategoryMapController].
 */
class PlaceCardRunnable(first: Any?, second: Any?, kind: Int):Runnable {
    val kind=kind
    val m = first
    val m2 = second
    override fun run() {
        when (kind) {
            0->{
                (m as ModalFragment).also {
                    it.animationListener.onAnimationEnd(m2 as Animation)
                }
            }
            else->{
                m2 as MapPinState
                (m as CategoryMapController).placeCard.run {
                    bindPin(m2)
                    setVisibility(View.VISIBLE)
                    translationY = height.toFloat()
                    alpha = 0f
                }
            }
        }

    }
}
