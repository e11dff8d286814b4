/*
 * Copies legacy drafts stored under unscoped keys in UserStorage into the per-user keys of
 * UserDraftStorage, then deletes the legacy copies. The legacy index under DRAFT_LIST_KEY drives
 * the loop: each listed poi's payload is moved first, and the raw index string is moved last.
 */
package com.fenrevik.aiyum.feature.note

import com.google.gson.Gson
import com.fenrevik.aiyum.feature.note.PublishTaskDraft.Companion.DRAFT_LIST_KEY
import com.fenrevik.aiyum.feature.note.PublishTaskDraft.Companion.UserDraftStorage
import com.fenrevik.aiyum.foundation.storage.UserStorage

// Moves drafts from the shared storage into the user related storage
class DraftMigrationTask : Runnable {

    override fun run() {
        // With no legacy index there is nothing to migrate. A full run removes this key, so any
        // later run stops here.
        val rawDraftList = UserStorage.storage.getString(DRAFT_LIST_KEY, null) ?: return
        val draftList = rawDraftList.let {
            try {
                // Malformed JSON becomes null and ends the run with all legacy data left in place.
                Gson().fromJson(it, DraftInfoList::class.java)?.list
            } catch (e: Exception) {
                null
            }
        }
        if (draftList == null) {
            return
        }
        PublishTaskDraft.logger.log("migrate2 draft data to user related storage, count: ${draftList.size}")
        for (info in draftList) {
            val legacyDraftKey = PublishTaskDraft.buildDraftKey(info.poiId)
            // An entry whose payload is absent is skipped, but the whole index is still copied
            // below.
            val payload = UserStorage.storage.getString(legacyDraftKey, null) ?: continue
            // The payload is written before the legacy key is removed, so an interruption leaves
            // the draft in both places rather than in neither.
            UserDraftStorage.saveValue(legacyDraftKey, payload)
            UserStorage.storage.remove(legacyDraftKey)
            PublishTaskDraft.logger.log("migrate2 draft for poiId: ${info.poiId} success")
        }
        UserDraftStorage.saveValue(DRAFT_LIST_KEY, rawDraftList)
        UserStorage.storage.remove(DRAFT_LIST_KEY)
        PublishTaskDraft.logger.log("migrate2 draftedPoiList success")
    }

    companion object {
        @JvmField
        val instance = DraftMigrationTask()
    }
}
