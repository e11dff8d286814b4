/*
 * Handles the Boolean outcome of a note deletion: on success it logs, notifies the FeedContext's
 * message listener with the note id and shows a success toast; on failure it logs and shows a
 * retry toast.
 */
package com.fenrevik.aiyum.page.feed;

import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.util.function.Consumer;

/**
 * 删除笔记回调适配器，用于处理删除成功或失败的结果。
 */
public final class DeleteNoteCallback implements Consumer {
    public final FeedContext handler;
    public final String noteId;

    public DeleteNoteCallback(FeedContext handler, String noteId) {
        this.handler = handler;
        this.noteId = noteId;
    }

    @Override
    public final void accept(Object result) {
        // The result is cast to Boolean and unboxed directly, so it must be a non-null Boolean.
        Boolean success = (Boolean) result;
        if (success) {
            LogHelper.log("FeedCellHandler", "删除 noteId: " + noteId + " 成功");
            // The listener is optional; when none is set, only the toast reports success.
            FeedContext.MessageListener listener = handler.messageListener;
            if (listener != null) {
                listener.showMessage(noteId);
            }
            handler.showToast("删除成功");
        } else {
            LogHelper.log("FeedCellHandler", "删除 noteId: " + noteId + " 失败");
            handler.showToast("删除失败，请稍后再试");
        }
    }
}
