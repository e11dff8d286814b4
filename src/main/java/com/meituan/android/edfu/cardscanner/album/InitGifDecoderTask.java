/*
 * Runnable that creates the view's d_2 from the activity and container on its first run and calls
 * c() on it on every run.
 */
package com.meituan.android.edfu.cardscanner.album;

import com.bumptech.glide.load.resource.gifbitmap.d_2;

public final class InitGifDecoderTask implements Runnable {

    public final AlbumViewImpl view;

    public InitGifDecoderTask(AlbumViewImpl view) {
        this.view = view;
    }

    @Override
    public void run() {
        AlbumViewImpl view = this.view;
        // The null check reuses an existing instance, so repeated runs never build a second one.
        if (null == view.gifDecoder) {
            view.gifDecoder = new d_2(view.fragment,
                    view.container);
        }
        view.gifDecoder.c();
    }

}
