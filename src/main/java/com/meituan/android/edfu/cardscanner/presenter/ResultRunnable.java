package com.meituan.android.edfu.cardscanner.presenter;

import com.meituan.android.edfu.cardscanner.CardScanner;

/**
 * Runs on the UI thread after a mask view stored its result: hands the result to the caller and
 * closes the scanner page.
 */
public final class ResultRunnable implements Runnable {
    public final CardPresenter<?> presenter;

    public ResultRunnable(CardPresenter<?> presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        CardScanner scanner = CardScanner.getInstance();
        if (scanner.result != null) {
            scanner.deliverResult(scanner.result);
            scanner.result = null;
        }
        presenter.activity.finish();
    }
}
