/** Stand-in for a shrinker-made helper of the maker's card-scanner SDK (placed in a library package): the loading spinner laid over a scanner page's container while a picture is recognized. */
package com.bumptech.glide.load.resource.gifbitmap;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class d_2 {
    public final Object host;
    public final ViewGroup container;
    public ProgressBar spinner;

    public d_2(Object host, ViewGroup container) {
        this.host = host;
        this.container = container;
    }

    /** Shows the spinner (once) over the container. */
    public void c() {
        container.post(() -> {
            if (spinner == null) {
                spinner = new ProgressBar(container.getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                container.addView(spinner, params);
            }
        });
    }

    /** Takes the spinner away. */
    public void b() {
        container.post(() -> {
            if (spinner != null) {
                container.removeView(spinner);
                spinner = null;
            }
        });
    }
}
