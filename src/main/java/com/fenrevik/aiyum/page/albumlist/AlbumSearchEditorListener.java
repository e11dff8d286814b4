/*
 * Starts an album search from the keyboard's search action, using the trimmed text of the input
 * field. Text that is blank after trimming starts no search.
 */
package com.fenrevik.aiyum.page.albumlist;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.text.StringsKt;

public final class AlbumSearchEditorListener implements TextView.OnEditorActionListener {
    public final AlbumListActivity activity;
    public final EditText searchInput;

    public AlbumSearchEditorListener(EditText editText, AlbumListActivity albumListActivity) {
        this.searchInput = editText;
        this.activity = albumListActivity;
    }

    /**
     * Returns true for the search action even when no search runs, so the action is consumed. Any
     * other action returns false and is left to default handling.
     */
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        EditText searchInput = this.searchInput;
        AlbumListActivity activity = this.activity;
        boolean z = true;
        // 3 is EditorInfo.IME_ACTION_SEARCH
        if (actionId == 3) {
            // Trimming strips surrounding whitespace, so "  pho " searches for "pho" and "   "
            // becomes empty.
            String obj = StringsKt.trim(searchInput.getText().toString()).toString();
            if (obj.length() <= 0) {
                z = false;
            }
            if (z) {
                activity.search(obj);
            }
            return true;
        }
        return false;
    }
}
