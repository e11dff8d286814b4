/*
 * Fetches the note for the fragment's noteId and stores it on the fragment, along with the like
 * and comment-count state taken from it. It then calls onNoteLoaded; any exception goes to the
 * fragment's load-error display instead.
 */
package com.fenrevik.aiyum.page.note

import com.fenrevik.aiyum.data.NoteInfoDTO
import com.fenrevik.aiyum.extension.awaitCall
import com.fenrevik.aiyum.feature.note.NoteService
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.operation.CounterEntry
import com.fenrevik.aiyum.operation.LikeTask

internal suspend fun loadNote(notePage: NoteDetailFragment) {
    val noteService = YumNetworkService.createWithLocation(
        NoteService::class.java
    )
    try {
        val call = noteService.getNoteInfo(notePage.noteId)
        val noteInfo: NoteInfoDTO = call.awaitCall()

        notePage.noteInfo = noteInfo
        val noteId = noteInfo.noteId
        val authorId = noteInfo.userInfo.yumUserId
        val interactionInfo = noteInfo.interactionInfo

        // The note id fills both id arguments. When interaction info is missing, the like state
        // starts as not liked with zero likes.
        notePage.likeTask = LikeTask(
            noteId,
            noteId,
            1,
            authorId,
            LikeTask.LikeState(interactionInfo?.like ?: false, interactionInfo?.likeCount ?: 0)
        )

        // Without interaction info, the comment counter keeps its previous value.
        if (interactionInfo != null) {
            notePage.commentCounter = CounterEntry.of(noteInfo.noteId, interactionInfo.commentCount)
        }

        // Called last, so the fields set above are in place when it runs.
        notePage.onNoteLoaded()
    } catch (e: Exception) {
        notePage.showLoadError(e, "加载内容失败")
    }
}
