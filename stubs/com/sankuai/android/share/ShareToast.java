/** Stand-in for the maker's share SDK toast helper: shows a short Android toast on the main thread. */
package com.sankuai.android.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ShareToast {
    private ShareToast() {
    }

    public static void show(final Context context, final CharSequence text) {
        if (context == null || text == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }
}
