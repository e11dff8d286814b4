/*
 * Confirms deletion of a note's draft. The local draft is destroyed right away, a delete request
 * for the note starts, and a continuation runs once the returned future completes normally.
 */
package com.fenrevik.aiyum.page.note;

import android.content.DialogInterface;

import com.fenrevik.aiyum.feature.note.PublishTaskDraft;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.operation.NoteDeleteOperation;
import com.fenrevik.aiyum.page.mapv3.component.FlexConfigLambda;

import java.lang.ref.WeakReference;
import java.util.concurrent.CompletableFuture;

public final class DraftDeleteListener implements DialogInterface.OnClickListener {
    public final NoteDetailActivity activity;
    public final String noteId;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LogHelper.log("NoteDetailActivity", "delete draft for noteId=" + this.noteId);
        // The local draft goes first, before the network result is known, so it is removed even if
        // the server delete later fails.
        PublishTaskDraft.destroyDraftByNoteId(this.noteId);
        // Only a weak reference reaches the continuation, so the pending future does not keep the
        // activity alive after it is closed.
        WeakReference activityRef = new WeakReference<>(this.activity);
        CompletableFuture deleteFuture = NoteDeleteOperation.deleteNote(this.noteId);
        // The continuation gets the weak activity reference and the note id; mode 1 selects its
        // behaviour.
        FlexConfigLambda deleteBlock = new FlexConfigLambda(activityRef, this.noteId, 1);
        // BitmapSaveTask wraps the Kotlin function as the Consumer that thenAccept needs. It runs
        // only on normal completion, and the button pressed is not examined.
        deleteFuture.thenAccept(new BitmapSaveTask(deleteBlock));
    }

    public DraftDeleteListener(NoteDetailActivity activity, String noteId) {
        this.activity = activity;
        this.noteId = noteId;
    }
}
