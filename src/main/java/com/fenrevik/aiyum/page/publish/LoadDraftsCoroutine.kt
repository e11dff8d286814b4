/*
 * Loads each draft listed in the metadata one after another, drops any that load as null, then
 * stores the list and refreshes the adapter and visibility.
 */
package com.fenrevik.aiyum.page.publish

import com.fenrevik.aiyum.feature.note.PublishTaskDraft

internal suspend fun NoteDraftListActivity.loadDrafts() {
    val metas = PublishTaskDraft.getDrafts()
    val loaded = ArrayDeque<PublishTaskDraft>()
    for (meta in metas) {
        val task = PublishTaskDraft.awaitDraft(meta.poiId)
        if (task != null) {
            // addFirst reverses the metadata order: metas a, b, c give drafts c, b, a.
            loaded.addFirst(task)
        }
    }
    drafts = loaded
    NoteDraftListActivity.refreshAdapter(this)
    refreshVisibility()
}
