package com.fenrevik.aiyum.page.note

import android.view.View
import com.fenrevik.aiyum.data.ReplyDTO
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal

/**
 * The avatar or name of a reply's author was tapped: opens that user's page.
 */
class ReplyUserClickListener(
    private val reply: ReplyDTO,
    private val holder: NoteCommentAdapter.CommentViewHolder,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val userId = reply.fromUser?.yumUserId ?: return
        YumPortal.dispatch(v.context, PortalLinks.guestOrMe(userId, null, null).toUri())
    }
}
