package com.fenrevik.aiyum.page.me;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/**
 * 工具类 - 圆角处理
 */
public final class CornerUtils {

    /**
     * 为 ImageView 添加圆角背景
     * @param imageView 要添加圆角的 ImageView
     * @param radius 圆角半径（像素）
     */
    public static void applyRoundedBackground(ImageView imageView, int radius) {
        // 使用圆角背景 + setClipToOutline 裁剪为圆角
        GradientDrawable roundedDrawable = new GradientDrawable();
        // The radius is in pixels, and this drawable supplies the outline that the view is clipped
        // to.
        roundedDrawable.setCornerRadius(radius);
        roundedDrawable.setColor(0x00000000); // 透明背景，让 ImageView 的内容显示

        imageView.setBackground(roundedDrawable);
        // Clipping to the background outline rounds the image itself; the transparent fill alone
        // would draw nothing visible.
        imageView.setClipToOutline(true);
    }
}
