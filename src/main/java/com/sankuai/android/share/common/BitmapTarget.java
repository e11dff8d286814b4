/*
 * Picasso target for one poster slot. Each result, bitmap or failure, is stored at this target's
 * index in the panel's posterBitmaps list, and a shared AtomicInteger counts finished loads so
 * that showPosters(true) runs once every slot has reported.
 */
package com.sankuai.android.share.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.concurrent.atomic.AtomicInteger;

public final class BitmapTarget implements Target {
    public final AtomicInteger counter;
    public final int index;
    public final PosterFragment panel;
    public final int total;

    @Override // com.squareup.picasso.Target
    public final void onPrepareLoad(Drawable drawable) {
    }

    public BitmapTarget(PosterFragment posterFragment, int index, AtomicInteger atomicInteger, int total) {
        this.panel = posterFragment;
        this.index = index;
        this.counter = atomicInteger;
        this.total = total;
    }

    @Override // com.squareup.picasso.Target
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        this.panel.posterBitmaps.set(this.index, bitmap);
        // incrementAndGet is atomic, so only the callback that raises the count to total triggers
        // display; with total 3, the third load to finish, whether it succeeded or failed, shows
        // the posters.
        if (this.counter.incrementAndGet() == this.total) {
            this.panel.showPosters(true);
        }
    }

    @Override // com.squareup.picasso.Target
    public final void onBitmapFailed(Drawable drawable) {
        // A failed load leaves null in its slot but still counts, so one bad image cannot keep the
        // posters from being shown.
        this.panel.posterBitmaps.set(this.index, null);
        if (this.counter.incrementAndGet() == this.total) {
            this.panel.showPosters(true);
        }
    }
}
