/*
 * Receives the detail query result that follows a successful note submit. It logs whether details
 * arrived and overwrites the returned feed's golden quote with the value from the task's form. It
 * then stores the feed on the task and posts onSuccess for every registered publish listener to
 * the UI thread, passing the task and the submit result. Listeners are notified even when the
 * detail query failed; the task's feedInfo is then null.
 */
package com.fenrevik.aiyum.feature.note;

import android.util.Log;

import com.fenrevik.aiyum.data.AddNoteResultDTO;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.ProgressBarDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 发布提交成功后的详情查询回调：回填 feedInfo 并通知所有发布监听器。
 */
public final class PublishSuccessCallback implements Function2<ProgressBarDTO, Throwable, Unit> {
    public final String noteId;
    public final NotePublishTask task;
    public final AddNoteResultDTO addNoteResult;

    public PublishSuccessCallback(String noteId, NotePublishTask task, AddNoteResultDTO addNoteResult) {
        this.noteId = noteId;
        this.task = task;
        this.addNoteResult = addNoteResult;
    }

    @Override
    public final Unit invoke(ProgressBarDTO progressBar, Throwable error) {
        // Success means no error and a non-null feed. Any other case is logged as a failure but
        // does not stop the steps below.
        if (error == null && (progressBar != null ? progressBar.getFeedInfo() : null) != null) {
            Log.d("PublishTaskManager", "publish detail success, noteId=" + noteId);
        } else {
            Log.i("PublishTaskManager", "publish detail failed, noteId=" + noteId + ", error="
                    + (error != null ? error.getMessage() : null));
        }

        // manualGoldenQuote 以表单中的为准
        if (progressBar != null) {
            FeedInfoDTO feedInfo = progressBar.getFeedInfo();
            if (feedInfo != null) {
                String manualGoldenQuote = task.requestData.manualGoldenQuote;
                // A null form value becomes an empty string, so the feed gets no null quote from
                // this step.
                feedInfo.manualGoldenQuote = manualGoldenQuote == null ? "" : manualGoldenQuote;
            }
        }

        // Set after the quote is replaced, so listeners reading the task see the corrected feed.
        task.feedInfo = progressBar == null ? null : progressBar.getFeedInfo();

        // 通知所有发布监听器发布成功
        String poiId = task.requestData.poiId;
        String resultNoteId = addNoteResult.noteId;
        ArrayList listeners = PublishTaskManager.publishListeners;
        LogHelper.log("PublishTaskManager", "notify publish success, poiId=" + poiId + ", noteId=" + resultNoteId + ", listenerCount=" + listeners.size());
        // One UI-thread post per listener. The list is walked here on the calling thread, so a
        // listener added after this loop is not told about this publish.
        for (PublishTaskManager.PublishListener listener : (ArrayList<PublishTaskManager.PublishListener>) listeners) {
            ThreadUtil.runOnUiThread(() -> listener.onSuccess(task, addNoteResult));
        }
        return Unit.INSTANCE;
    }
}
