/*
 * Shows toast-style messages as small untitled dialogs, so they can be placed at the top, center
 * or bottom of the screen. Only one toast is tracked at a time, in static fields: each show first
 * calls dismissCurrent, then records the new dialog and a DeferredRunnable posted on the main
 * handler to run after the duration. Calls from other threads are re-posted to the main looper
 * through ToastRunnable. If the dialog fails to show, a system Toast is used instead.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.feature.note.DeferredRunnable;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

public final class ToastHelper {
    /**
     * Main-looper handler; the delayed task is posted here so that removeCallbacks in
     * dismissCurrent can cancel it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Dialog currentDialog;
    public static DeferredRunnable dismissTask;

    public enum ToastPosition {
        TOP,
        CENTER,
        BOTTOM
    }

    public static void showShortToast(Context context, String str) {
        show(context, str, 2000, ToastPosition.CENTER);
    }

    public static void showLongToast(Context context, String str) {
        show(context, str, 3500, ToastPosition.CENTER);
    }

    /**
     * The duration i is in milliseconds; above 10000 the toast accepts taps and closes on click,
     * and at or below 10000 it ignores touches.
     */
    public static void show(Context context, String str, int i, ToastPosition toastPosition) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new ToastRunnable(context, str, i, toastPosition));
            return;
        }
        // Replaces any toast still on screen and cancels its pending task before the new one is
        // built.
        dismissCurrent();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(1);
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_center_toast, null);
        ((TextView) inflate.findViewById(R.id.toast_text)).setText(str);
        if (i > 10000) {
            inflate.setOnClickListener(DismissClickListener.INSTANCE);
        }
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Switches on the enum's ordinal: TOP is 0 and sits 200 units (via SizeUtils.toPx)
            // below the top, BOTTOM is 2, and anything else is centered.
            switch (toastPosition.ordinal()) {
                case 0:
                    attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    attributes.y = SizeUtils.toPx(200);
                    break;
                case 1:
                default:
                    attributes.gravity = Gravity.CENTER;
                    break;
                case 2:
                    attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    break;
            }
            // long toasts stay touchable so they can be dismissed by a tap
            int i2 = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            attributes.width = -2;
            // Example: 3500 gives NOT_FOCUSABLE | NOT_TOUCHABLE, so touches reach the screen
            // beneath; 15000 keeps only NOT_FOCUSABLE, so the click listener works.
            if (i <= 10000) {
                i2 = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
            attributes.height = -2;
            // Assigning the flags replaces the window's existing flags rather than adding to them.
            attributes.flags = i2;
            window.setAttributes(attributes);
        }
        try {
            dialog.show();
            // The tracking state is recorded only after show succeeds.
            currentDialog = dialog;
            DeferredRunnable deferredRunnable = new DeferredRunnable(dialog, 1);
            dismissTask = deferredRunnable;
            mainHandler.postDelayed(deferredRunnable, i);
        } catch (Exception unused) {
            // Only exactly 3500 maps to LENGTH_LONG; every other duration, including longer ones,
            // falls back to LENGTH_SHORT.
            Toast.makeText(context, str, i == 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels the scheduled task first, then dismisses the tracked dialog if it is still showing,
     * ignoring any errors from dismiss.
     */
    public static void dismissCurrent() {
        DeferredRunnable deferredRunnable = dismissTask;
        if (deferredRunnable != null) {
            mainHandler.removeCallbacks(deferredRunnable);
            dismissTask = null;
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            try {
                currentDialog.dismiss();
            } catch (Exception unused) {
            }
            currentDialog = null;
        }
    }
}
