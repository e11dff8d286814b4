/*
 * Inflates a SnackbarLayout into a parent view group and ties it to SnackbarManager through a
 * Callback whose show and dismiss only post messages to a static main-looper handler. On a show
 * message the handler attaches the view and, once it is laid out, asks the manager to start its
 * timeout; on a dismiss message dismissView clears the manager's current entry under the manager
 * lock, promotes any queued one, then detaches the view. showAsToast bypasses the manager and
 * hands the same view to a Toast.
 */
package com.sankuai.meituan.android.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 提示控件，可通过SnackbarManager排队展示，也可以作为Toast展示
public final class Snackbar {

    public Context context;

    public ViewGroup parentView;

    public SnackbarLayout view;

    @ShowType
    public int state = 2;

    public int duration;

    public int[] anchorLocation;

    public int gravity;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
    }

    // what为0时展示，为1时移除
    public static final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Messages are handled on the main thread, so view changes here never run on the
            // thread that called the manager.
            switch (message.what) {
                case 0:
                    Snackbar snackbar = (Snackbar) message.obj;
                    // Adding only when the view has no parent keeps a repeated show message from
                    // calling addView on an attached child, which Android rejects with an
                    // exception.
                    if (snackbar.view.getParent() == null) {
                        snackbar.parentView.addView(snackbar.view);
                    }
                    snackbar.view.setOnAttachStateChangeListener(new SnackbarAttachListener(snackbar));
                    // The manager timeout starts right away only if the view has already been laid
                    // out; otherwise the layout listener defers that step.
                    if (ViewCompat.isLaidOut(snackbar.view)) {
                        snackbar.showView();
                    } else {
                        snackbar.view.setOnLayoutChangeListener(new SnackbarLayoutChangeListener(snackbar));
                    }
                    return true;
                case 1:
                    Snackbar snackbar2 = (Snackbar) message.obj;
                    snackbar2.dismissView();
                    return true;
                default:
                    return false;
            }

        }

    });

    public SnackbarManager.Callback managerCallback;

    public Snackbar(ViewGroup viewGroup) {
        parentView = viewGroup;
        context = viewGroup.getContext();
        LayoutInflater from = LayoutInflater.from(context);
        view = (SnackbarLayout) from.inflate(LayoutResourceIds.snackbar_design_layout_mt, parentView, false);
        view.setSnackbar(this);
        // Both callbacks only enqueue a message carrying this Snackbar, so the manager can call
        // them while holding its lock without touching views.
        managerCallback = new SnackbarManager.Callback() {
            @Override
            public void show() {
                handler.sendMessage(handler.obtainMessage(0, Snackbar.this));
            }

            @Override
            public void dismiss() {
                handler.sendMessage(handler.obtainMessage(1, Snackbar.this));
            }
        };
    }


    public final void dismissView() {
        SnackbarManager manager = SnackbarManager.getInstance();
        SnackbarManager.Callback callback = this.managerCallback;
        synchronized (manager.lock) {
            // Only the current entry is cleared; if another Snackbar has become current, this one
            // just removes its view and leaves the manager untouched.
            if (manager.isCurrent(callback)) {
                manager.currentSnackbar = null;
                if (manager.nextSnackbar != null) {
                    manager.showNextSnackbar();
                }
            }
        }
        // Removal runs after the lock is released and whatever the manager state, so the view
        // always leaves its parent.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.view);
        }
    }

    public final void showView() {
        SnackbarManager manager = SnackbarManager.getInstance();
        SnackbarManager.Callback callback = this.managerCallback;
        synchronized (manager.lock) {
            // The timeout is scheduled only while this Snackbar is still current, so one displaced
            // before layout never starts a timer.
            if (manager.isCurrent(callback)) {
                manager.scheduleTimeout(manager.currentSnackbar);
            }
        }
    }

    public final void centerView() {
        // The gravity is kept for showAsToast even when parentView is null; the layout params are
        // replaced only for a FrameLayout parent, keeping the inflated width and height.
        gravity = Gravity.CENTER;
        if (parentView == null) {
            return;
        }
        if (parentView instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
            layoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(layoutParams);
        }
    }

    public final void showAsToast() {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(gravity, 0, 0);
        // A duration of -2 or 0 maps to Toast.LENGTH_LONG; any other value, such as -1 or 3000,
        // maps to Toast.LENGTH_SHORT.
        if (this.duration == -2 || this.duration == 0) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
