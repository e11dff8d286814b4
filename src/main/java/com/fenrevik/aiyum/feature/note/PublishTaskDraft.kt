/*
 * Keeps per-user note drafts in AppStorage, under keys prefixed with the current user id: one JSON
 * payload per poi, plus an index list of DraftInfo entries. Saves, deletes by id, and awaitDraft
 * are queued on one single-thread executor, so they run in submission order. loadDraft, getDrafts,
 * destroyDraft and saveDraftList act at once on the calling thread and are used from the tasks
 * that executor runs. A draft is written payload first, then index, and destroyDraft removes it in
 * the same order.
 */
package com.fenrevik.aiyum.feature.note

import com.sankuai.android.jarvis.Jarvis
import com.google.gson.Gson
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.storage.AppStorage
import java.util.concurrent.ExecutorService
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PublishTaskDraft(val draft: PublishTaskDraftData) {

    /**
     * Bridges the executor to awaitDraft. The read runs on the executor thread after any earlier
     * queued saves or deletes, then resumes the suspended caller with the draft or null.
     */
    private class LoadDraftTask(
        private val continuation: Continuation<PublishTaskDraft?>,
        private val poiId: String
    ) : Runnable {
        override fun run() {
            continuation.resume(loadDraft(poiId))
            PublishTaskDraft.logger.log("load draft for poiId: $poiId success")
        }
    }

    companion object {
        /**
         * One thread runs every queued draft task in submission order, which the index
         * read-modify-write steps rely on.
         */
        val executor: ExecutorService = Jarvis.newSingleThreadExecutor("PublishTaskDraft")
        val logger = LogHelper.TagLogger("PublishTaskDraft")

        internal const val DRAFT_LIST_KEY = "draftedPoiList"

        fun saveDraft(
            poiId: String,
            poiName: String,
            source: NoteSource,
            noteId: String?,
            rating: Int,
            noteBody: String,
            goldenQuote: String,
            orderedResources: List<String>,
            mentionedDishes: List<String>,
            scenes: List<String>,
            mates: List<DiningMateDTO>,
            liveResources: List<DraftLiveResource>?
        ) {
            executor.execute(
                DraftSaveTask(
                    orderedResources,
                    poiId,
                    poiName,
                    source,
                    noteId,
                    rating,
                    noteBody,
                    goldenQuote,
                    mentionedDishes,
                    scenes,
                    mates,
                    liveResources
                )
            )
        }

        fun loadDraft(poiId: String): PublishTaskDraft? {
            val storageKey = buildDraftKey(poiId)
            // For example, user 42 and poi 7 read "user-42-note-draft-7". A missing key gives a
            // null payload, which Gson maps to null. Malformed JSON also returns null.
            val payload = AppStorage.storage.getString(UserDraftStorage.userScopedKey(storageKey), null)
            return try {
                Gson().fromJson(payload, PublishTaskDraftData::class.java)?.let { PublishTaskDraft(it) }
            } catch (e: Exception) {
                null
            }
        }

        fun getDrafts(): List<DraftInfo> {
            val payload = AppStorage.storage.getString(UserDraftStorage.userScopedKey(DRAFT_LIST_KEY), null)
            return try {
                // A missing list makes fromJson return null, so .list throws and the catch returns
                // an empty list, the same result as malformed JSON.
                Gson().fromJson(payload, DraftInfoList::class.java).list
            } catch (e: Exception) {
                ArrayList()
            }
        }

        fun destroyDraft(task: PublishTaskDraft, onReady: (() -> Unit)?) {
            AppStorage.storage.remove(
                UserDraftStorage.userScopedKey(buildDraftKey(task.draft.poiId))
            )

            val poiId = task.draft.poiId
            val drafts = getDrafts().toMutableList()
            // The index is rewritten only if it names this poi. onReady then runs on the calling
            // thread whether or not an entry was removed.
            if (drafts.any { it.poiId == poiId }) {
                drafts.removeAll { it.poiId == poiId }
                saveDraftList(drafts)
            }
            logger.log("destroy draft for poiId: $poiId success")
            onReady?.invoke()
        }

        internal fun saveDraftList(drafts: List<DraftInfo>) {
            val payload = Gson().toJson(DraftInfoList(drafts))
            UserDraftStorage.saveValue(DRAFT_LIST_KEY, payload)
            logger.log("draftedPoiList updated, count: ${drafts.size}")
        }

        fun destroyDraftByPoiId(poiId: String) {
            // Queues the lookup and delete so they run after any pending save for the same poi.
            executor.execute(NoteTipsTask(poiId, null, 0))
        }

        @JvmStatic
        fun destroyDraftByNoteId(noteId: String) {
            // An empty note id returns without queuing a task.
            if (noteId.isEmpty()) {
                return
            }
            executor.execute(NoteActionTask(null, noteId, 0))
        }

        suspend fun awaitDraft(poiId: String): PublishTaskDraft? {
            return suspendCoroutine { cont ->
                executor.execute(LoadDraftTask(cont, poiId))
            }
        }

        @JvmStatic
        fun executeSerially(runnable: Runnable) {
            // Uses the draft queue, so the runnable runs after every draft task queued before it.
            executor.execute { runnable.run() }
        }

        fun buildDraftKey(poiId: String): String = "note-draft-$poiId"

        object UserDraftStorage {

            fun saveValue(key: String, value: String) {
                AppStorage.storage.setString(userScopedKey(key), value)
            }

            // Keys are prefixed with the current user id so drafts stay per user
            fun userScopedKey(key: String): String {
                // A null user id falls back to "unknown", so every user without an id shares the
                // "user-unknown-" prefix.
                val userId = AccountManager.INSTANCE.getUserId() ?: "unknown"
                return "user-$userId-$key"
            }
        }

        object DraftStoreHolder
    }
}
