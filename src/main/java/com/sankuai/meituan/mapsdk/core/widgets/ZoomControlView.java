/*
 * Frame layout with zoom-in and zoom-out image buttons inflated from a layout resource. Clicks go
 * to one ZoomListener, and disabling the view also hides it.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.mtmapadapter.R;

public class ZoomControlView extends FrameLayout implements View.OnClickListener {
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public ZoomListener listener;

    public ZoomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext())
                .inflate(R.layout.mtmapsdk_zoom_control, this, true);
        zoomInButton = (ImageView) findViewById(R.id.img_zoom_in);
        zoomOutButton = (ImageView) findViewById(R.id.img_zoom_out);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // GONE rather than INVISIBLE, so a disabled control takes no layout space; enabling it
        // makes it visible again.
        setVisibility(enabled ? VISIBLE : GONE);

    }

    @Override
    public final void onClick(View v) {
        // Read once into a local, so the null check and the call use the same listener. Clicks
        // before a listener is set are ignored.
        ZoomListener listener = this.listener;
        if (listener == null) {
            return;
        }
        // Compared by identity with the two inflated buttons; any other view is ignored.
        if (v == zoomInButton) {
            listener.zoomIn();
        } else if (v == zoomOutButton) {
            listener.zoomOut();
        }
    }

    public void setOnZoomListener(ZoomListener listener) {
        this.listener = listener;
    }

    public interface ZoomListener {
        void zoomIn();

        void zoomOut();
    }
}
