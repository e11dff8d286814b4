/*
 * An attach-state listener whose attach and detach callbacks both do nothing.
 */
package com.fenrevik.aiyum.page.personalranking

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class EmptyChildAttachListener : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {}

    override fun onChildViewDetachedFromWindow(view: View) {}
}
