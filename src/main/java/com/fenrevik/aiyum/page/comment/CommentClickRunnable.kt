/*
 * Runs a click action chosen by mode. Mode 0 treats data as an AtUserText and opens the
 * guest-or-me page for its user through YumPortal; the view must then be a CommentView. Any other
 * mode treats data as a no-argument function and posts it to the view's queue, so it runs later on
 * the UI thread.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.richtext.AtUserText

class CommentClickRunnable(val view: View, val data: Any, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val item = data as AtUserText
                val context = (view as CommentView).context
                val link = PortalLinks.guestOrMe(item.userId, null, null)
                YumPortal.dispatch(context, link.toUri())
            }
            else -> {
                val eventFn = data as Function0<Unit>
                view.post(eventFn::invoke)
            }
        }
    }
}
