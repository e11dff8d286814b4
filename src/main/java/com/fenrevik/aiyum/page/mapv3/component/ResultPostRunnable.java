/*
 * Runnable that checks whether the review card's quote fits for the given key and flag, then posts
 * the row update with that result onto the quote text view's queue.
 */
package com.fenrevik.aiyum.page.mapv3.component;

public final class ResultPostRunnable implements Runnable {
    public final ReviewCardView owner;
    public final String key;
    public final boolean flag;

    public ResultPostRunnable(ReviewCardView owner, String key, boolean flag) {
        this.owner = owner;
        this.key = key;
        this.flag = flag;
    }

    @Override public final void run() {
        ReviewCardView v = owner;
        boolean ok = v.ensureQuoteFits(key, flag);
        v.getQuoteText().post(() -> v.updateQuoteRow(ok));
    }
}
