/*
 * Removes the given hole overlay from the activity's content root and clears the window's
 * background drawable.
 */
package com.fenrevik.aiyum.page.mapv3

internal class MapV3RemoveViewAction(
    val activity: MapV3Activity,
    val overlay: HoleOverlayView,
) : () -> Unit {

    override fun invoke() {
        val self = activity
        self.contentRoot.removeView(overlay); self.window.setBackgroundDrawable(null)
    }
}
