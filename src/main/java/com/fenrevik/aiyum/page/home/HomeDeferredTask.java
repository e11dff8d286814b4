package com.fenrevik.aiyum.page.home;

import android.view.View;

import com.fenrevik.aiyum.foundation.common.VibrationHelper;
import com.fenrevik.aiyum.foundation.ui.ToastHelper;
import com.fenrevik.aiyum.page.home.view.LocationRequestBar;
import com.fenrevik.aiyum.page.mapv3.ActivityAction;
import com.fenrevik.aiyum.page.mapv3.HoleOverlayView;
import com.fenrevik.aiyum.page.mapv3.MapV3Activity;

/**
 * Runs one of two deferred actions chosen by kind. When kind is 0, target and view must be a
 * HomeFeedFragment and a LocationRequestBar. Any other kind needs a MapV3Activity and a
 * HoleOverlayView. A mismatched pair throws ClassCastException in run().
 */
public final class HomeDeferredTask implements Runnable {
    public final Object target; public final View view; public final int kind;
    public HomeDeferredTask(Object target, View view, int kind) {
        this.kind = kind; this.target = target; this.view = view;
    }
    @Override public final void run() {
        switch (kind) {
            case 0: { // permission failure: show a toast and remove the bar
                HomeFeedFragment fragment = (HomeFeedFragment) target;
                LocationRequestBar bar = (LocationRequestBar) view;
                ToastHelper.showLongToast(fragment.getContext(), "获取权限失败，请检查系统设置");
                fragment.removeFromContent(bar);
                break;
            }
            default: { // reveal the overlay from the stored point with a growing hole
                final MapV3Activity activity = (MapV3Activity) target;
                final HoleOverlayView holeView = (HoleOverlayView) view;
                // The task can run after the activity has started finishing or been destroyed; the
                // reveal is skipped in that case.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    int[] iArr = new int[2];
                    holeView.getLocationOnScreen(iArr);
                    // Converts the stored screen-space reveal center into coordinates local to the
                    // overlay.
                    float f = activity.getRevealCenterX() - iArr[0];
                    float f2 = activity.getRevealCenterY() - iArr[1];
                    float width = holeView.getWidth();
                    // The radius reaches the farthest corner, so the hole starts out covering the
                    // whole overlay. Example: a 1080x1920 view with its center at (200, 300) gives
                    // hypot(880, 1620) ≈ 1843.6.
                    float hypot = (float) Math.hypot(Math.max(f, width - f), Math.max(f2, holeView.getHeight() - f2));
                    holeView.setHoleRadius(hypot);
                    holeView.setVisibility(View.VISIBLE);
                    VibrationHelper.vibrate(2);
                    holeView.animateHole(f, f2, hypot, activity.getRevealTarget(), 450L, new ActivityAction(activity, 1));
                }
                break;
            }
        }
    }
}
