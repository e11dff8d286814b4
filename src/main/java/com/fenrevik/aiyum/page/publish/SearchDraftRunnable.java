package com.fenrevik.aiyum.page.publish;

import com.fenrevik.aiyum.feature.note.DraftInfo;

/**
 * 搜索选中且已有草稿时，启动协程使用该草稿
 */
public final class SearchDraftRunnable implements Runnable {
    public final NotePublishActivity activity;
    public final DraftInfo draft;

    public SearchDraftRunnable(NotePublishActivity activity, DraftInfo draft) {
        this.activity = activity;
        this.draft = draft;
    }

    @Override
    public void run() {
        // Logs first, then starts a new LoadDraftCoroutine for this draft on each run.
        NotePublishActivity.LOGGER.log("search selected, has draft, use draft");
        kotlinx.coroutines.d_2.c(androidx.lifecycle.o.a(activity), null, new LoadDraftCoroutine(draft, activity, null), 3);
    }
}
