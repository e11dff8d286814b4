/*
 * Runnable with two unrelated jobs chosen by mode. Mode 0 positions MainActivity's red dot inside
 * its FrameLayout from the anchor's measured width. Any other mode reads a weakly held activity
 * and invokes an ActivityCallback only if that activity is still alive. The fields owner and
 * anchor are cast per mode, so their types must match it.
 */
package com.fenrevik.aiyum.app;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrevik.aiyum.feature.ReddotManager;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

import java.lang.ref.WeakReference;

/**
 * mode 0：把 MainActivity 的红点对齐到锚点右侧；其余：Activity 仍存活时执行回调
 */
public final class ViewLayoutTask implements Runnable {

    public final int mode;
    public final Object owner;
    public final Object anchor;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity mainActivity = (MainActivity) owner;
                // In mode 0 the anchor must be a FrameLayout.
                View anchorView = (FrameLayout) anchor;
                View redDot = mainActivity.redDot;
                if (redDot != null && anchorView != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) redDot.getLayoutParams();
                    if (layoutParams != null) {
                        // TOP | START
                        layoutParams.gravity = Gravity.START | Gravity.TOP;
                        // The dot's left margin is the anchor width minus toPx(10) and the badge
                        // size: width 300, toPx(10) 30 and badgeSize 24 give 246. getWidth is 0
                        // before layout, which would give a negative margin, so the anchor must
                        // already be laid out.
                        layoutParams.leftMargin = (anchorView.getWidth() - SizeUtils.toPx(10)) - ReddotManager.badgeSize;
                        // Any right margin is cleared so only the left margin places the dot.
                        layoutParams.rightMargin = 0;
                        // Setting the params again makes the view request a new layout with them.
                        mainActivity.redDot.setLayoutParams(layoutParams);
                    }
                }
                break;
            }
            default: {
                WeakReference ref = (WeakReference) owner;
                ThreadUtil.ActivityCallback callback = (ThreadUtil.ActivityCallback) anchor;
                Handler handler = ThreadUtil.mainHandler;
                // The reference may have been cleared, leaving null; isActivityAlive decides
                // whether the callback runs.
                Activity activity = (Activity) ref.get();
                if (ThreadUtil.isActivityAlive(activity)) {
                    callback.onActivity(activity);
                }
            }
        }
    }

    /**
     * Argument order is owner, anchor, then mode.
     */
    public ViewLayoutTask(Object obj, Object obj2, int i) {
        this.mode = i;
        this.owner = obj;
        this.anchor = obj2;
    }
}
