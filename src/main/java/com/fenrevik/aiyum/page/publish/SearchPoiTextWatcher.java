/*
 * Text watcher for the place search box that debounces typing. It uses the fragment's handler and
 * its shared pendingTask field, so only the last query typed within 200 ms is dispatched.
 */
package com.fenrevik.aiyum.page.publish;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenrevik.aiyum.page.home.JudgeDetailTextTask;

public final class SearchPoiTextWatcher implements TextWatcher {
    public final NotePublishSearchPoiFragment searchPoiFragment;

    public SearchPoiTextWatcher(NotePublishSearchPoiFragment searchPoiFragment) {
        this.searchPoiFragment = searchPoiFragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence query, int start, int before, int count) {
        dispatchQuery(query);
    }

    // 输入防抖：取消尚未执行的搜索任务，200ms 后再发起
    private final void dispatchQuery(CharSequence query) {
        // Keys typed at 0 ms and 150 ms: the first task is removed at 150 ms, and only the second
        // runs, at 350 ms.
        if (searchPoiFragment.pendingTask != null) {
            searchPoiFragment.handler.removeCallbacks(searchPoiFragment.pendingTask);
        }
        Runnable task = new JudgeDetailTextTask(this, query, 1);
        // The task is saved on the fragment so the next keystroke can cancel it. Replacing the
        // field without removing the old callback would let stale queries run.
        searchPoiFragment.pendingTask = task;
        searchPoiFragment.handler.postDelayed(task, 200L);
    }
}
