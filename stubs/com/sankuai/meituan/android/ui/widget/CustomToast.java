/** Stand-in for the maker's custom toast widget: shows the message through android.widget.Toast. */
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class CustomToast {
    private final Context context;
    private final CharSequence message;
    private final int duration;
    private Integer textColor;

    public CustomToast(Activity activity, CharSequence message, int duration) {
        this((Context) activity, message, duration);
    }

    public CustomToast(View view, CharSequence message, int duration) {
        this(view != null ? view.getContext() : null, message, duration);
    }

    private CustomToast(Context context, CharSequence message, int duration) {
        this.context = context;
        this.message = message;
        // The callers pass -1 for the short default.
        this.duration = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    public CustomToast setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }
}
