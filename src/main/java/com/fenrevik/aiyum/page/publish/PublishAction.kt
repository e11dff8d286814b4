/*
 * Handles leaving the note editor. When the host is a NotePublishActivity with a selected POI and
 * a note source, it either discards or saves the draft keyed by that POI's id. A saved draft
 * carries the note's rating, text, resources, dishes, scenes, mates and live media metas. In every
 * case the given activity is then finished.
 */
package com.fenrevik.aiyum.page.publish

import androidx.fragment.app.FragmentActivity
import com.fenrevik.aiyum.feature.note.DraftLiveResource
import com.fenrevik.aiyum.feature.note.PublishTaskDraft

internal class PublishAction(
    private val fragment: NoteEditFragment,
    private val activity: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        val horizontalMargin = NoteEditFragment.HORIZONTAL_MARGIN
        val host = fragment.activity as? NotePublishActivity
        // If any of these three is missing, draft handling is skipped and only the finish below
        // runs.
        if (host != null && host.selectedPoi != null && host.noteSource != null) {
            if (host.noteState != null) {
                // A note that already has an id discards this POI's draft instead of saving one.
                if (host.noteState!!.noteId != null) {
                    PublishTaskDraft.destroyDraftByPoiId(host.selectedPoi!!.poiId)
                } else {
                    // taskId is the POI id, the same key destroyDraftByPoiId uses for this POI.
                    PublishTaskDraft.saveDraft(poiId = host.selectedPoi!!.poiId,
                        poiName = host.selectedPoi!!.poiName,
                        source = host.noteSource!!,
                        noteId = null,
                        rating = host.noteState!!.spoonCount,
                        noteBody = host.noteState!!.noteBody,
                        goldenQuote = host.noteState!!.goldenQuote,
                        orderedResources = host.noteState!!.resources,
                        mentionedDishes = host.noteState!!.mentionedDishes,
                        scenes = host.noteState!!.scenes,
                        mates = host.noteState!!.mates,
                        liveResources = host.noteState!!.liveMediaMetas.map { (index, meta) ->
                            DraftLiveResource(
                                index,
                                meta.enabled,
                                meta.remoteVideoUrl,
                                meta.localVideoUri,
                                meta.localImageUri
                            )
                        })
                }
            } else {
                // With no note state, any existing draft for this POI is removed.
                PublishTaskDraft.destroyDraftByPoiId(host.selectedPoi!!.poiId)
            }
        }
        // This runs outside the checks, so the screen closes even when no draft was touched.
        activity.finish()
    }
}
