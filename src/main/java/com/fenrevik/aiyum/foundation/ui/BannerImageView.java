/*
 * Image view that shows the drawable poixiebian on a transparent background at full parent width.
 * An AspectRatioLayoutListener sets its height once, after the first layout gives it a width.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenrevik.aiyum.R;

public final class BannerImageView extends AppCompatImageView {

    public BannerImageView(Context context) {
        super(context, null);

        this.setImageResource(R.drawable.poixiebian);
        this.setBackgroundColor(Color.TRANSPARENT);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);

        // The WRAP_CONTENT height holds only until the listener replaces it with the width-derived
        // value.
        this.getViewTreeObserver()
            .addOnGlobalLayoutListener(new AspectRatioLayoutListener(BannerImageView.this));
    }
}
