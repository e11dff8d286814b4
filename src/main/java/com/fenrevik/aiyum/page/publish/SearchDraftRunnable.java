/*
 * Lets a search selection that already has a draft continue with that draft. Running it hands the
 * stored DraftInfo to loadDraft in a coroutine tied to the activity's lifecycle scope, and that
 * coroutine is cancelled if the activity is destroyed first. run returns without waiting for the
 * coroutine.
 */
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
        // Logs first, then starts loadDraft for this draft on each run.
        NotePublishActivity.Companion.getLOGGER().log("search selected, has draft, use draft");
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity),
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, continuation) -> LoadDraftCoroutineKt.loadDraft(activity, draft, continuation));
    }
}
