/*
 * Picasso load callback tied to one request id. It acts only while the holder's current request id
 * still matches, so a result from an older request leaves the image alone.
 */
package com.fenrevik.aiyum.page.mapv3.component;

import com.squareup.picasso.Callback;

public final class FadeInCallback implements Callback {

    public final int requestId;
    public final ImageLoadHolder target;

    public FadeInCallback(int requestId, ImageLoadHolder target) {
        this.requestId = requestId;
        this.target = target;
    }

    @Override
    public final void onSuccess() {
        if (requestId != target.currentRequestId) return;
        // Cancelling first stops an earlier fade from fighting this one; the image then restarts
        // fully transparent and fades in over 250 ms.
        target.imageView.animate().cancel();
        target.imageView.setAlpha(0f);
        target.imageView.animate().alpha(1f).setDuration(250).start();
    }

    @Override
    public final void onError() {
        if (requestId != target.currentRequestId) return;
        target.imageView.setAlpha(1f);
    }
}
