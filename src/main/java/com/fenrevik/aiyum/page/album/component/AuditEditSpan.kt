/*
 * Styles a text span as a link in R.color.links without underline, and forwards its click to the
 * owning AlbumItemView's audit-edit listener, doing nothing when that listener is null.
 */
package com.fenrevik.aiyum.page.album.component

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.fenrevik.aiyum.R

class AuditEditSpan(private val owner: AlbumItemView) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = owner.context.getColor(R.color.links)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        owner.onAuditEditClickListener?.invoke()
    }
}
