/*
 * Runs one of three follow-up steps chosen by taskType: closing a publish-state view and
 * confirming, showing the submit-success page, or making the album navbar transparent. Any value
 * above 1 takes the last.
 */
package com.fenrevik.aiyum.feature.dialog

import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenrevik.aiyum.operation.OperationAction
import com.fenrevik.aiyum.page.addrestaurant.SubmitSuccessView
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.album.AlbumActivity

class DialogRunnable(
    val target: Any,
    val taskType: Int
) : Runnable {
    override fun run() {
        when(taskType) {
            0 -> (target as PublishStateView).also {
                // Dismisses before calling onConfirm, which is skipped when null.
                it.dismiss()
                it.onConfirm?.invoke()
            }

            1 -> (target as YumAddRestaurantActivity).also {
                it.loadingView?.hide()

                // The success view fills the screen and is kept in presenter. It is only attached
                // if the decor view is a ViewGroup.
                it.presenter = SubmitSuccessView(it).apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                    onBackButtonTapped = { OperationAction(it, 1).invoke() }
                }

                (it.window.decorView as? ViewGroup)?.addView(it.presenter)
            }

            else -> (target as AlbumActivity).also {
                it.navbar.setTransparent(true)
            }
        }
    }
}
