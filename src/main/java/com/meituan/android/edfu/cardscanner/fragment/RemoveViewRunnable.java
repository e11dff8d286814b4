/*
 * Runnable that removes the fragment's mask view from its container, stops the presenter, then
 * calls setupScanner with step 1.
 */
package com.meituan.android.edfu.cardscanner.fragment;

public final class RemoveViewRunnable implements Runnable {

    public final CardFragment fragment;
    /**
     * Fixed at 1 by the only constructor.
     */
    public final int step;

    public RemoveViewRunnable(CardFragment fragment) {
        this.fragment = fragment;
        this.step = 1;
    }

    @Override
    public final void run() {
        fragment.container.removeView(fragment.maskView);
        fragment.presenter.stop();
        fragment.setupScanner(this.step);
    }
}
