/*
 * Receives the result of a Picasso image load and passes the bitmap to the share dialog fragment
 * held by the owning ShareActivity. Only a successful load does anything; the prepare and failure
 * callbacks are empty. When the activity allows long images, the target also installs, as the
 * fragment's preview callback, a DismissHandler that points back to this target.
 */
package com.sankuai.android.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.sankuai.android.share.common.ShareDialog;
import com.sankuai.android.share.common.ShareDialogFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class PicassoShareTarget implements Target {

    public final ShareActivity shareActivity;
    public final String imageUrl;

    public PicassoShareTarget(ShareActivity shareActivity, String imageUrl) {
        this.shareActivity = shareActivity;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
        // The fragment is read from the activity when the load finishes, not when the target was
        // built. If that field is null at that moment, the bitmap is dropped.
        ShareDialogFragment shareDialogFragment = shareActivity.shareDialogFragment;

        if (shareDialogFragment == null) {
            return;
        }
        boolean longImageMode = !shareActivity.longImageDisabled;

        if (!shareActivity.longImageDisabled) {
            shareDialogFragment.previewCallback = new DismissHandler(this);
        }
        // The bitmap and the mode are stored on the fragment even when no preview view exists yet.
        shareDialogFragment.pendingBitmap = bitmap;
        shareDialogFragment.fullWidthPreview = longImageMode;
        // the preview is only refreshed once the dialog's view exists
        if (shareDialogFragment.previewImage != null) {
            shareDialogFragment.showPreview(bitmap);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    /** The banner preview's callback; a tap on the banner finds this target (its page and image) through it. */
    public static final class DismissHandler implements ShareDialogFragment.ShareDialogCallback, ShareDialog.ShareResultListener {
        public final PicassoShareTarget outer;

        public DismissHandler(PicassoShareTarget outer) {
            this.outer = outer;
        }

        @Override
        public void onBannerPreviewShown() {
        }
    }
}
