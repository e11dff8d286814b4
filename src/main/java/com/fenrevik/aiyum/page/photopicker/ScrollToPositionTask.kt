/*
 * Runnable that scrolls the activity's photo grid to the given adapter position.
 */
package com.fenrevik.aiyum.page.photopicker

class ScrollToPositionTask(private val activity: PhotoPickerActivity, private val position: Int) : Runnable {
    override fun run() {
        activity.recyclerView.scrollToPosition(position)
    }
}
