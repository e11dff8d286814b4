/*
 * Holds one screen image for a widget: its bitmap, its generated image name, its layout gravity
 * and size, and the transform vectors passed to the renderer. updateSize turns the bitmap size
 * times scaleX and scaleY into rounded pixel sizes, and into density-scaled values stored in
 * scale. setBitmap assigns a new name and keeps the previous one in oldImageName for
 * ScreenUiManager.updateScreenUi to remove.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.maps.DensityUtils;

import java.util.Arrays;

public final class ScreenUiItem {

    public final MultiClickListener owner;
    public String imageName;
    public String oldImageName;
    public Bitmap bitmap;
    public int imageId;
    public FrameLayout.LayoutParams layoutParams;

    
    public float scaleX = 1;
    public float scaleY = 1;
    public int width;
    public int height;
    /**
     * Each vector is copied so that items never share, or change, the static defaults.
     */
    public float[] translation = Arrays.copyOf(ScreenUiManager.ZERO_VEC3, 3);
    public float[] pivot = Arrays.copyOf(ScreenUiManager.ZERO_PIVOT, 3);
    public float[] rotation = Arrays.copyOf(ScreenUiManager.ZERO_ANGLES, 3);
    public float[] scale = Arrays.copyOf(ScreenUiManager.ONE_VEC3, 3);
    public float[] color;

    public ScreenUiItem(MultiClickListener owner) {
        this.owner = owner;
        this.layoutParams = new FrameLayout.LayoutParams(width, height);
        this.layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        color = ScreenUiManager.ONE_COLOR.clone();
    }

    public final void updateSize() {
        // Adding 0.5 rounds to the nearest pixel; for example, a 1-px bar with scaleX 180.4 gives
        // width 180, and at density 3.0 scale[0] becomes 60.
        width = bitmap == null ? 0 : (int) (bitmap.getWidth() * scaleX + 0.5f);
        height = bitmap == null ? 0 : (int) (bitmap.getHeight() * scaleY + 0.5f);
        scale[0] = width / DensityUtils.getDensity();
        scale[1] = height / DensityUtils.getDensity();
    }

    public final void setBitmap(Bitmap bitmap) {
        // Passing the same bitmap instance again keeps the current name and leaves oldImageName
        // untouched.
        if (this.bitmap != bitmap) {
            this.bitmap = bitmap;
            oldImageName = imageName;
            imageName = MultiClickListener.nextImageName();
        }
    }
}
