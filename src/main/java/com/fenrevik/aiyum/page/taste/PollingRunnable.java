package com.fenrevik.aiyum.page.taste;

/* Refreshes the loading state and reschedules itself every two seconds until the activity is done. */
public final class PollingRunnable implements Runnable {
    public final TasteLoadingActivity activity;

    public PollingRunnable(TasteLoadingActivity tasteLoadingActivity) {
        this.activity = tasteLoadingActivity;
    }

    @Override
    public final void run() {
        TasteLoadingActivity tasteLoadingActivity = this.activity;
        TasteLoadingActivity.Companion companion = TasteLoadingActivity.Companion;
        tasteLoadingActivity.pollTasteStatus();
        // This is checked after polling, so one poll still runs after finishing. Returning here
        // ends the two-second chain.
        if (this.activity.getDoneHandled()) {
            return;
        }
        this.activity.handler.postDelayed(this, 2000L);
    }
}
