/*
 * Finishes the poster flow started by PosterUtils.loadPosterBitmap. When PosterTaskHelper reports
 * that its tasks are complete, it builds a PosterRenderer from the poster config, logs a share
 * event, binds the content and passes a bitmap of the rendered view to the caller's
 * BitmapCallback. All five inputs are captured at construction and read only in complete().
 */
package com.sankuai.android.share.common.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.util.ShareConstants;

public final class PosterCompleteCallback implements PosterTaskHelper.PosterCallback {

    @NonNull
    public final Context context;

    @NonNull
    public final PosterConfig posterConfig;

    @NonNull
    public final ShareChannel listener;

    @NonNull
    public final ShareBaseBean shareBean;

    @NonNull
    public final PosterUtils.BitmapCallback bitmapCallback;

    public PosterCompleteCallback(@NonNull final Context context,
                           @NonNull final PosterConfig posterConfig,
                           @NonNull final ShareChannel listener,
                           @NonNull final ShareBaseBean shareBean,
                           @NonNull final PosterUtils.BitmapCallback bitmapCallback) {
        this.context = context;
        this.posterConfig = posterConfig;
        this.listener = listener;
        this.shareBean = shareBean;
        this.bitmapCallback = bitmapCallback;
    }

    @Override
    public final void complete() {
        final Context context = this.context;
        final PosterConfig posterConfig = this.posterConfig;
        final ShareChannel listener = this.listener;
        final ShareBaseBean shareBean = this.shareBean;
        final PosterUtils.BitmapCallback bitmapCallback = this.bitmapCallback;

        final PosterRenderer renderer = new PosterRenderer();
        // Steps run in a fixed order: set up the views, set the image, bind the content, and only
        // then rasterize posterView.
        renderer.initViews(context);
        renderer.setPosterImage(posterConfig.getPosterBitmap(), posterConfig);
        ShareConstants.logShareEvent(context, listener, shareBean);
        renderer.bindPosterContent(posterConfig, true);
        // viewToBitmap measures posterView at the screen width with an unbounded height, so the
        // bitmap height follows the bound content.
        bitmapCallback.onBitmapReady(ShareImageUtils.viewToBitmap(renderer.posterView));
    }
}
