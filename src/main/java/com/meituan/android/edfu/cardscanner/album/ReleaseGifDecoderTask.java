/*
 * Runnable that calls b() on the view's gifDecoder; the field starts null, so InitGifDecoderTask
 * must have run first.
 */
package com.meituan.android.edfu.cardscanner.album;

public final class ReleaseGifDecoderTask implements Runnable {

    public final AlbumViewImpl view;

    public ReleaseGifDecoderTask(AlbumViewImpl view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.gifDecoder.b();
    }

}
