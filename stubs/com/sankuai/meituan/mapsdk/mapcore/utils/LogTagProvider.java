/** Stand-in for the maker's map SDK log helper: log tag and time stamps, and a view snapshot as a bitmap. */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogTagProvider {
    private LogTagProvider() {
    }

    public static String getTag() {
        return "mtmap";
    }

    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static String getTimeString() {
        return getTime();
    }

    /** Measures and draws the view into a bitmap; null when it has no size. */
    public static Bitmap viewToBitmap(View view) {
        if (view == null) return null;
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
