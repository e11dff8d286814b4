/*
 * Provides a dialog with the selected-background theme that stretches to the visible window width
 * and sits at the bottom. It guards both show and dismiss against exceptions by logging them
 * instead of rethrowing.
 */
package com.meituan.msi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.msi.log.MsiLog;
import com.meituan.msi.runtime.MsiThemes;
import com.meituan.msi.util.ExceptionFormatter;

public class MsiDialog extends Dialog {

    /**
     * Kept so that show can check whether an owning Activity is still alive.
     */
    public Context context;

    public MsiDialog(Context context) {
        super(context, MsiThemes.MSIBackgroundSelectedDialog);
        this.context = context;
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            MsiLog.e(ExceptionFormatter.format("dialog", e));
        }
    }

    @Override
    public final void show() {

        // The bottom-anchored layout is set before the Activity check, so it is applied even when
        // showing is skipped.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // Width equals the visible frame's span, so left 0 and right 1080 give 1080 pixels.
            windowLayoutParams.width = rect.right - rect.left;
            windowLayoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowLayoutParams);

        }
        // As in dismiss, failures while showing are logged rather than rethrown.
        try {
            // only shown for an Activity that is not finishing
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            MsiLog.e(ExceptionFormatter.format("dialog", e));
        }
    }
}
