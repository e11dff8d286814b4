package com.fenrevik.aiyum.page.knowyou;

public final class VisibilityTask implements Runnable {
    public final boolean hidden;
    public final KnowYouView knowYouView;

    public VisibilityTask(boolean hidden, KnowYouView knowYouView) {
        this.hidden = hidden;
        this.knowYouView = knowYouView;
    }

    @Override
    public final void run() {
        // Only ever shows the send button (0 is VISIBLE); hidden true leaves it unchanged.
        if (!this.hidden) {
            this.knowYouView.sendButton.setVisibility(0);
        }
    }
}
