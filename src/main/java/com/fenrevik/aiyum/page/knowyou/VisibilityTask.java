package com.fenrevik.aiyum.page.knowyou;

import android.view.View;

public final class VisibilityTask implements Runnable {
    public final boolean hidden;
    public final KnowYouView knowYouView;

    public VisibilityTask(boolean hidden, KnowYouView knowYouView) {
        this.hidden = hidden;
        this.knowYouView = knowYouView;
    }

    @Override
    public final void run() {
        // Only ever shows the send button; hidden true leaves it unchanged.
        if (!this.hidden) {
            this.knowYouView.sendButton.setVisibility(View.VISIBLE);
        }
    }
}
