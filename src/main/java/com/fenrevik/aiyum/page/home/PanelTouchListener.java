/*
 * Drives dragging of the welcome feedback panel. On down it records the finger's raw Y and the
 * panel's current translation. On move it follows the finger once an upward drag passes touchSlop.
 * On up it dismisses the panel if it was dragged up by at least 32 dp, springs it back if not, or
 * treats the gesture as a click when no drag started. Cancel during a drag springs it back. Every
 * event is consumed.
 */
package com.fenrevik.aiyum.page.home;

import android.view.MotionEvent;
import android.view.View;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * 首页面板的拖拽手势监听器：上滑超过阈值时收起面板，否则回弹
 */
public final class PanelTouchListener implements View.OnTouchListener {
    public final WelcomeFeedbackView panel;

    public PanelTouchListener(WelcomeFeedbackView welcomeFeedbackView) {
        this.panel = welcomeFeedbackView;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        WelcomeFeedbackView welcomeFeedbackView = this.panel;
        int actionMasked = motionEvent.getActionMasked();
        // MotionEvent action codes: 0 is down, 1 is up, 2 is move, 3 is cancel.
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (actionMasked == 3 && welcomeFeedbackView.isTouching) {
                        welcomeFeedbackView.slideIn();
                        welcomeFeedbackView.isTouching = false;
                    }
                } else {
                    float deltaY = motionEvent.getRawY() - welcomeFeedbackView.touchStartY;
                    // 向上拖动超过阈值后才进入拖拽状态
                    if (-deltaY > welcomeFeedbackView.touchSlop) {
                        welcomeFeedbackView.isTouching = true;
                    }
                    if (welcomeFeedbackView.isTouching) {
                        // touchStartX holds the translation recorded on down; Math.min keeps the
                        // panel from moving below 0. Example: start 0, finger 50 px up gives -50.
                        welcomeFeedbackView.setTranslationY(Math.min(0.0f, welcomeFeedbackView.touchStartX + deltaY));
                    }
                }
            } else if (!welcomeFeedbackView.isTouching) {
                view.performClick();
            } else if (welcomeFeedbackView.getTranslationY() <= ((float) (-SizeUtils.dpToPx(32)))) {
                welcomeFeedbackView.dismiss();
            } else {
                welcomeFeedbackView.slideIn();
            }
        } else {
            welcomeFeedbackView.touchStartY = motionEvent.getRawY();
            welcomeFeedbackView.touchStartX = welcomeFeedbackView.getTranslationY();
            welcomeFeedbackView.isTouching = false;
        }
        return true;
    }
}
