/*
 * On click, moves the preview's pager to the fixed position with smooth scrolling; the clicked
 * view is not used.
 */
package com.fenrevik.aiyum.page.feed

import android.view.View
import android.view.View.OnClickListener

class PreviewPageClickListener(
    val activity: ImagePreviewActivity,
    val position: Int
) : OnClickListener {
    override fun onClick(view: View?) {
        activity.viewPager.setCurrentItem(position, true)
    }
}
