/*
 * Receives the outcome of a note deletion and applies it to the owning tab controller. On success
 * the note is removed from the list by id, the page's total count drops by one and a success toast
 * appears; on failure only a failure toast appears.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.util.function.Consumer;

final class DeleteNoteCallback implements Consumer<Boolean> {
    private final MeFragment.TabController host;
    private final String noteId;

    DeleteNoteCallback(MeFragment.TabController host, String noteId) {
        super();
        this.host = host;
        this.noteId = noteId;
    }

    @Override
    public void accept(Boolean success) {
        MeFragment.TabController controller = host;
        String noteId = this.noteId;
        // The flag is unboxed here, so callers must pass a non-null Boolean.
        if (success) {
            LogHelper.log("MeFragment", "删除 noteId: " + noteId + " 成功");
            // 从列表中移除该项
            // 触发列表刷新
            controller.removeItemById(noteId);
            MeFragment page = controller.host;
            // The guard keeps the count from going negative; a stale count of 0 stays at 0.
            if (page.lastTotalCount > 0) {
                page.lastTotalCount -= 1;
            }

            controller.showToast("删除成功");
        } else {
            LogHelper.log("MeFragment", "删除 noteId: " + noteId + " 失败");
            controller.showToast("删除失败，请稍后再试");
        }
    }
}
