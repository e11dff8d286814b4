package com.fenrevik.aiyum.page.poi;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.page.edituserinfo.ErrorToastAction;

/**
 * 指引图片 Picasso Target - 加载完成后将图片交给主线程处理
 */
public final class GuideMapTarget implements Target {
    /**
     * Picasso keeps only a weak reference to a Target, so this object must be held elsewhere while
     * the load runs.
     */
    public final PoiNavigationActivity activity;

    public GuideMapTarget(PoiNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapFailed(Drawable drawable) {
        // ignore
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // The bitmap is handed to the activity on the main thread rather than used on the callback
        // thread.
        ThreadUtil.runWhenActivityAlive(new java.lang.ref.WeakReference<>(this.activity), new ErrorToastAction(bitmap, 1));
    }

    @Override
    public final void onPrepareLoad(Drawable drawable) {
    }
}
