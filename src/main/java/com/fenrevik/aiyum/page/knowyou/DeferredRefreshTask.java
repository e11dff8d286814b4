/*
 * Runnable that optionally scrolls the KnowYouView to its bottom and then always refreshes its
 * input state; whether it scrolls is fixed at construction.
 */
package com.fenrevik.aiyum.page.knowyou;

public final class DeferredRefreshTask implements Runnable {
    public final boolean scroll;
    public final KnowYouView knowYouView;

    public DeferredRefreshTask(boolean scroll, KnowYouView knowYouView) {
        this.scroll = scroll;
        this.knowYouView = knowYouView;
    }

    @Override
    public final void run() {
        if (this.scroll) {
            this.knowYouView.scrollToBottom();
        }
        this.knowYouView.updateInputState();
    }
}
