/*
 * Runnable that refreshes the fragment's comments only when it was not told to skip and the
 * fragment is still syncing.
 */
package com.fenrevik.aiyum.page.note;

public final class DeferredRefreshRunnable implements Runnable {
    public final boolean skipRefresh;
    public final NoteDetailFragment fragment;

    public DeferredRefreshRunnable(boolean skipRefresh, NoteDetailFragment fragment) {
        this.skipRefresh = skipRefresh;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // isSyncing is read when run executes, not when the runnable is created, so a delayed run
        // sees the current state.
        if (!skipRefresh && fragment.isSyncing) {
            fragment.refreshComments();
        }

    }
}
