/*
 * Runs when PixelCopy finishes capturing into a bitmap. It stores the bitmap in BitmapHolder, or
 * null if the copy did not succeed, then opens the given URI through YumPortal from the fragment's
 * context and turns off the activity's pending transition animation.
 */
package com.fenrevik.aiyum.page.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.PixelCopy;

import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.page.mapv3.BitmapHolder;

public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
    public final HomeFeedFragment fragment;
    public final Bitmap bitmap;
    public final Uri uri;
    public final Activity activity;

    public PixelCopyCallback(HomeFeedFragment fragment, Bitmap bitmap, Uri uri, Activity activity) {
        this.fragment = fragment;
        this.bitmap = bitmap;
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        // 截图失败时不保留位图
        Bitmap snapshot = result != PixelCopy.SUCCESS ? null : bitmap;
        BitmapHolder.Companion.setCachedBitmap(snapshot);
        YumPortal.open(fragment.getContext(), uri);
        // Called after open so the new page's transition animation is suppressed.
        activity.overridePendingTransition(0, 0);
    }
}
