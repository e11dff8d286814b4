/*
 * Listener that does nothing on clear, for callers that need a non-null listener.
 */
package com.fenrevik.aiyum.page.search;

public final class NoOpSearchListener implements SearchHistoryView.OnClearHistoryListener {
    @Override
    public final void onClearHistory() {
    }
}
