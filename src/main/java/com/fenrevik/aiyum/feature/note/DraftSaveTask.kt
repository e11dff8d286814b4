/*
 * Builds a snapshot of a note being edited for one poi and stores it as JSON under that poi's
 * user-scoped key, then keeps the user-scoped draft index in step. It runs on PublishTaskDraft's
 * single-thread executor through saveDraft, so its read-modify-write of the index does not
 * interleave with other tasks queued on that executor.
 */
package com.fenrevik.aiyum.feature.note

import com.google.gson.Gson
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.feature.note.PublishTaskDraft.Companion.UserDraftStorage
import java.util.Date

class DraftSaveTask(
    private val orderedResources: List<String>,
    private val poiId: String,
    private val poiName: String,
    private val source: NoteSource,
    private val noteId: String?,
    private val rating: Int,
    private val noteBody: String,
    private val goldenQuote: String,
    private val mentionedDishes: List<String>,
    private val scenes: List<String>,
    private val mates: List<DiningMateDTO>,
    private val liveResources: List<DraftLiveResource>?
) : Runnable {
    override fun run() {
        // Only remote resources are kept in a draft
        val imageResources = ArrayList<String>()
        for (item in orderedResources) {
            if (item.startsWith("https://", true) || item.startsWith("http://", true)) {
                imageResources.add(item)
            }
        }
        // A live resource survives only when its key equals one of the kept remote URLs. A null
        // list stays null.
        val normalizedLiveResources = liveResources
            ?.filter { it.key in imageResources }

        val draft = PublishTaskDraft(
            PublishTaskDraftData(
                poiId = poiId,
                poiName = poiName,
                noteSource = source,
                noteId = noteId,
                spoonCount = rating,
                noteBody = noteBody,
                goldenQuote = goldenQuote,
                mediaResources = imageResources,
                mentionedDishes = mentionedDishes,
                scenes = scenes,
                mates = mates,
                liveResources = normalizedLiveResources,
                updateTime = Date()
            )
        )
        val payload = Gson().toJson(draft.draft)
        UserDraftStorage.saveValue(PublishTaskDraft.buildDraftKey(draft.draft.poiId), payload)

        val drafts = PublishTaskDraft.getDrafts().toMutableList()
        val top = drafts.firstOrNull()
        // If this poi already heads the index, the list is left as it is. Otherwise any older
        // entry for the poi is removed and a fresh one is appended at the end. For example, with
        // [A, B], saving B gives [A, B] and saving C gives [A, B, C].
        if (top?.poiId != draft.draft.poiId) {
            drafts.removeAll { it.poiId == draft.draft.poiId }
            drafts.add(DraftInfo(draft.draft.poiId, draft.draft.poiName, draft.draft.noteId))
            PublishTaskDraft.saveDraftList(drafts)
        }
        PublishTaskDraft.logger.log("save draft for poiId: $poiId success")
    }
}
