/*
 * Posted to the last-login label by RecommendAdapter so it runs after layout, and hides the label
 * when its visible on-screen rectangle is narrower than the view, that is, when the label is
 * clipped.
 */
package com.meituan.passport.login.fragment;

import android.graphics.Rect;
import android.view.View;

/**
 * “上次登录”标签显示不全时将其隐藏
 */
public final class HideInvisibleRunnable implements Runnable {
    public final RecommendAdapter.RecommendViewHolder holder;

    public HideInvisibleRunnable(RecommendAdapter.RecommendViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        Rect bounds = new Rect();
        holder.lastLoginText.getGlobalVisibleRect(bounds);
        if (bounds.width() < holder.lastLoginText.getWidth()) {
            holder.lastLoginText.setVisibility(View.INVISIBLE);
        }
    }
}
