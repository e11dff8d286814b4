/*
 * Handles the two buttons of a draft confirmation dialog, and only the second button has an
 * effect. That button deletes the record's draft from storage by its POI id, then removes entries
 * from the activity's drafts list using a predicate built from the record. It then refreshes the
 * adapter and the page visibility.
 */
package com.fenrevik.aiyum.page.publish;

import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog;
import com.fenrevik.aiyum.feature.note.PublishTaskDraft;
import com.fenrevik.aiyum.page.knowyou.KnowYouLambda;

/**
 * 草稿确认对话框回调
 * 第二个按钮删除对应草稿，第一个按钮不做处理
 */
public final class NoteDraftDialogCallback implements YumConfirmDialog.ButtonCallback {
    public final PublishTaskDraft noteRecord;
    public final NoteDraftListActivity activity;

    public NoteDraftDialogCallback(PublishTaskDraft noteRecord, NoteDraftListActivity activity) {
        this.noteRecord = noteRecord;
        this.activity = activity;
    }

    @Override
    public void onFirstClick() {
        // 无需处理
    }

    @Override
    public void onSecondClick() {
        // 删除草稿：从存储、内存列表、界面中移除
        PublishTaskDraft.Companion.destroyDraftByPoiId(noteRecord.getDraft().getPoiId());
        kotlin.collections.CollectionsKt.removeAll(
                activity.drafts,
                (kotlin.jvm.functions.Function1) new KnowYouLambda(noteRecord, 3)
        );
        // These two refreshes run after the drafts list has changed, so they work from the updated
        // list and not from the old one.
        NoteDraftListActivity.Companion.refreshAdapter(activity);
        activity.refreshVisibility();
    }
}
