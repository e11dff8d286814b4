/*
 * Last step of the album recognition chain: it queues a b() call on the view's gifDecoder on the
 * UI thread, passes the result to CardScanner, then queues finishing the activity.
 */
package com.meituan.android.edfu.cardscanner.album;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

public final class AlbumRecognizeCallback implements RecognizeCallback {

    public final AlbumViewImpl view;

    public AlbumRecognizeCallback(AlbumViewImpl view) {
        this.view = view;
    }

    @Override
    public void onRecognized(RecognizeResult result) {
        AlbumViewImpl view = this.view;
        view.fragment.runOnUiThread(new ReleaseGifDecoderTask(view));
        // Assumes the view's presenter is an AlbumPresenterImpl; any other type throws
        // ClassCastException here.
        AlbumPresenterImpl presenter = (AlbumPresenterImpl) this.view.presenter;
        CardScanner.getInstance().deliverResult(result);
        presenter.activity.runOnUiThread(new FinishActivityTask(presenter));
    }

}
