/*
 * Runnable that finishes the presenter's activity; AlbumRecognizeCallback posts it to the UI
 * thread after delivering a result.
 */
package com.meituan.android.edfu.cardscanner.album;

public final class FinishActivityTask implements Runnable {

    public final AlbumPresenterImpl presenter;

    public FinishActivityTask(AlbumPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        this.presenter.activity.finish();
    }
}
