/*
 * Handles a confirm-dialog click that deletes a note and its draft. When the note id is null or
 * empty, it only shows a failure toast through the tab controller. Otherwise it destroys the local
 * draft and starts an asynchronous note deletion, whose result goes to DeleteNoteCallback along
 * with the same controller and id.
 */
package com.fenrevik.aiyum.page.me;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.fenrevik.aiyum.feature.note.PublishTaskDraft;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.operation.NoteDeleteOperation;

import java.util.Objects;

public final class DeleteDraftClickListener implements DialogInterface.OnClickListener {
    public final MeFragment.TabController tabManager;
    public final String noteId;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MeFragment.TabController controller = this.tabManager;
        String id = this.noteId;
        Objects.requireNonNull(controller);
        if (TextUtils.isEmpty(id)) {
            controller.showToast("删除失败：评价ID为空");
        } else {
            Log.d("MeFragment", "delete draft for noteId=" + id);
            // The draft is destroyed before the delete request starts, whatever that request later
            // returns.
            PublishTaskDraft.destroyDraftByNoteId(id);
            LogHelper.log("MeFragment", "将要删除 noteId: " + id);
            NoteDeleteOperation.deleteNote(id).thenAccept(new DeleteNoteCallback(controller, id));
        }
    }

    public DeleteDraftClickListener(MeFragment.TabController tabManager, String noteId) {
        this.tabManager = tabManager;
        this.noteId = noteId;
    }
}
