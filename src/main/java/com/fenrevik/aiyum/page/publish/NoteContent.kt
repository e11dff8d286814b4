/*
 * Holds a note's publish-page content as an immutable value and builds that value from a saved
 * draft.
 */
package com.fenrevik.aiyum.page.publish

import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.feature.note.LivePhotoMeta
import com.fenrevik.aiyum.feature.note.PublishTaskDraft

/**
 * 发布页的笔记内容。
 */
data class NoteContent(
    val noteId: String?,
    val spoonCount: Int,
    val noteBody: String,
    val goldenQuote: String,
    val resources: List<String>,
    val mentionedDishes: List<String>,
    val scenes:List<String>,
    val mates:List<DiningMateDTO>,
    val liveMediaMetas: Map<String, LivePhotoMeta>,
) {
    companion object {
        fun fromDraft(task: PublishTaskDraft): NoteContent {
            val draft = task.draft
            val liveResources = draft.liveResources
            // A live resource is kept only if it is enabled or already has a remote video URL;
            // associate keys the metas by key, so with duplicate keys the last one wins.
            val liveMetaMap = if (liveResources != null) {
                liveResources
                    .filter { it.enabled || it.remoteVideoUrl != null }
                    .associate { it.key to LivePhotoMeta(it.enabled,it.remoteVideoUrl,it.localVideoUri,it.localImageUri) }
            } else {
                emptyMap()
            }
            // Optional draft fields fall back to empty values, so only noteId can be null in the
            // result.
            return NoteContent(
                noteId = draft.noteId,
                spoonCount = draft.spoonCount,
                noteBody = draft.noteBody,
                goldenQuote = draft.goldenQuote ?: "",
                resources = draft.mediaResources,
                mentionedDishes = draft.mentionedDishes ?: emptyList(),
                scenes = draft.scenes ?: emptyList(),
                liveMediaMetas = liveMetaMap,
                mates = draft.mates?: emptyList()
            )
        }
    }
}
