/*
 * Picasso target that puts a loaded bitmap in a button's left compound drawable with 8dp padding.
 * It clears all compound drawables while loading and after a failure, so the button never keeps a
 * stale icon.
 */
package com.fenrevik.aiyum.page.home.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

/** 图标加载完成回调 — 设置图标到按钮 */
public final class IconLoadTarget implements Target {
    public final FilterViewHolder holder;
    public final Button button;

    public IconLoadTarget(FilterViewHolder holder, Button button) {
        this.holder = holder;
        this.button = button;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // Passing the holder's resources gives the drawable the screen density, so its intrinsic
        // size scales with the display.
        BitmapDrawable drawable = new BitmapDrawable(this.holder.context.getResources(), bitmap);
        // The icon's bounds come from the drawable's intrinsic size, and only the left slot is
        // filled.
        this.button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        this.button.setCompoundDrawablePadding(SizeUtils.dpToPx(8));
    }

    @Override
    public final void onBitmapFailed(Drawable drawable) {
        this.button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public final void onPrepareLoad(Drawable drawable) {
        // Clearing before the load starts removes any icon left from an earlier binding of the
        // same button.
        this.button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
