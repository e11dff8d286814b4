/*
 * Handles the confirm button of the delete dialog. An empty note id is rejected with a toast;
 * otherwise any publish draft for that note is dropped and the delete request starts, and its
 * result goes to DeleteNoteCallback with the same context and id.
 */
package com.fenrevik.aiyum.page.feed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.fenrevik.aiyum.feature.note.PublishTaskDraft;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.operation.NoteDeleteOperation;

public final class DeleteCommentClickListener implements DialogInterface.OnClickListener {
    public final FeedContext handler;
    public final String noteId;

    public DeleteCommentClickListener(FeedContext feedContext, String str) {
        this.handler = feedContext;
        this.noteId = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FeedContext feedContext = this.handler;
        String str = this.noteId;
        if (TextUtils.isEmpty(str)) {
            feedContext.showToast("删除失败：评价ID为空");
            return;
        }
        Log.d("FeedCellHandler", "delete draft for noteId=" + str);
        // The draft is removed before the delete request completes, whatever its outcome turns out
        // to be.
        PublishTaskDraft.destroyDraftByNoteId(str);
        LogHelper.log("FeedCellHandler", "将要删除 noteId: " + str);
        NoteDeleteOperation.deleteNote(str).thenAccept(new DeleteNoteCallback(feedContext, str));
    }
}
