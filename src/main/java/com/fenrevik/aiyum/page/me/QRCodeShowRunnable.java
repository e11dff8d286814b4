/*
 * Shows the activity's QR code container and plays the qr_code_enter animation on it. As a
 * Runnable, it can be posted to run later.
 */
package com.fenrevik.aiyum.page.me;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenrevik.aiyum.R;

/**
 * 二维码显示动画执行器
 */
public final class QRCodeShowRunnable implements Runnable {
    public final QRCodeActivity activity;
    
    public QRCodeShowRunnable(QRCodeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // Visibility is set before the animation starts so that the animated view is drawn.
        activity.qrCodeContainer.setVisibility(View.VISIBLE);
        
        // 加载并应用入场动画
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.qr_code_enter);
        activity.qrCodeContainer.startAnimation(animation);
    }
}
