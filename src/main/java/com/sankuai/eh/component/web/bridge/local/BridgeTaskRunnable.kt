/*
 * Runs one of five small jobs on two untyped values, chosen by kind. It casts the values to the
 * types that job needs, so the constructor arguments must fit the kind or run throws
 * ClassCastException.
 */
package com.sankuai.eh.component.web.bridge.local

import android.content.Context
import android.view.View
import com.fenrevik.aiyum.app.EntryActivity
import com.fenrevik.aiyum.app.EntryRouteCallback
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.page.album.map.AlbumMapController
import com.fenrevik.aiyum.page.comment.CommentItemView
import com.fenrevik.aiyum.page.comment.model.CommentItem
import com.fenrevik.aiyum.page.map.model.MapPinState
import java.io.File
import java.lang.ref.WeakReference

/**
 * Runs one of several small tasks, chosen by [kind], on the two given objects.
 */
class BridgeTaskRunnable(first: Any?, second: Any?, kinds: Int) : Runnable {
    val m: Any? = first
    val m2: Any? = second
    val kind = kinds
    override fun run() {
        when (kind) {
            // Evaluates m2 as JavaScript in the web view of the handler's module, with no result
            // callback.
            0->{
                (m as JsHandler).module.webView.evaluateJavascript(m2 as String,null)
            }
            1->{
                val activity = m as EntryActivity
                val reference = m2 as WeakReference<*>
                ThreadUtil.runWhenActivityAlive(reference as WeakReference<android.app.Activity>, EntryRouteCallback(activity))
            }
            2->{
                // Only the Function type is checked by this cast; the File parameter type is
                // erased and is not checked before invoke.
                @Suppress("UNCHECKED_CAST")
                val callback = m as (File) -> Any?
                callback.invoke(m2 as File)
            }
            3->{
                m2 as MapPinState
                (m as AlbumMapController).shopGallery.run {
                    // Scrolls the gallery to the pin, then makes it visible yet fully transparent
                    // and shifted down by its own height.
                    scrollToPin(m2,false)
                    setVisibility(View.VISIBLE)
                    translationY = height.toFloat()
                    alpha = 0f
                }
            }
            else->{
                // Any kind outside 0 to 3, including negatives, opens the portal link for the
                // comment author's yumUserId, using the item view's context.
                m as CommentItem
                m2 as CommentItemView
                val link = PortalLinks.guestOrMe(m.fromUser.yumUserId, null, null)
                val context: Context = m2.context
                YumPortal.open(context, link.toUri())
            }
        }

    }
}
