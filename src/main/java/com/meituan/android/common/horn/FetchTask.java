/*
 * Runnable that builds the FetchRequest only when it runs and then hands it to the global fetcher
 * from HornGlobals.
 */
package com.meituan.android.common.horn;

public final class FetchTask implements Runnable {

    public final FetchRequest.Builder requestBuilder;

    public FetchTask(FetchRequest.Builder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    @Override
    public void run() {
        FetchRequest request = requestBuilder.build();
        HornGlobals.getFetcher().fetch(request);
    }
}
