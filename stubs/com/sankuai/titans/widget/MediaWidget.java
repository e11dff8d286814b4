/**
 * Stand-in for the maker's web container media widget. The camera is a device that isn't here:
 * a pick ends at once with no media taken, handed to the builder's callback on the main thread.
 */
package com.sankuai.titans.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class MediaWidget {
    private static final MediaWidget INSTANCE = new MediaWidget();

    private MediaWidget() {
    }

    public static MediaWidget getInstance() {
        return INSTANCE;
    }

    public void openMediaPicker(Activity activity, PickerBuilder builder) {
        if (activity == null || builder == null || builder.callback == null) {
            return;
        }
        int size = "original".equals(builder.mediaSize) ? 1 : 0;
        new Handler(Looper.getMainLooper()).post(() -> builder.callback.onResult(new ArrayList<String>(), size));
    }
}
