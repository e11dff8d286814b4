/** Stand-in for the maker's passport avatar view: an image clipped to a circle. */
package com.meituan.passport.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

public class PassportRoundImageView extends AppCompatImageView {
    public PassportRoundImageView(Context context) {
        this(context, null);
    }

    public PassportRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
