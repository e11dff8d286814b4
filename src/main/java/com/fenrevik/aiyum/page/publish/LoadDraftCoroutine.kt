/*
 * Suspends until the draft for draftInfo.poiId loads and does nothing if it is null; otherwise it
 * fills the activity's note state and slides in the content fragment.
 */
package com.fenrevik.aiyum.page.publish

import com.fenrevik.aiyum.feature.note.DraftInfo
import com.fenrevik.aiyum.feature.note.PublishTaskDraft

internal suspend fun NotePublishActivity.loadDraft(draftInfo: DraftInfo) {
    val draft = PublishTaskDraft.awaitDraft(draftInfo.poiId)
        ?: return

    noteState = NoteContent.fromDraft(draft)
    noteSource = draft.draft.noteSource
    // A draft without a noteId keeps the activity's current one.
    noteId = draft.draft.noteId ?: noteId

    showFragment(getContent(), slideInRight = true)
}
