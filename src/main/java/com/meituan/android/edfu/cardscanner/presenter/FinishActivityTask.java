/*
 * Runnable that finishes the activity held by the given presenter.
 */
package com.meituan.android.edfu.cardscanner.presenter;

public final class FinishActivityTask implements Runnable {

    public final CardPresenter presenter;

    public FinishActivityTask(CardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // presenter.activity is read when run() executes, so the task finishes whichever activity
        // the presenter holds at that moment.
        presenter.activity.finish();
    }

}
