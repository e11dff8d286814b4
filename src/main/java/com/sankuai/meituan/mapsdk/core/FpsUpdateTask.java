/*
 * Runnable that shows a frame count on the FPS text view and logs it, tinting the text with a hue
 * taken from the clock.
 */
package com.sankuai.meituan.mapsdk.core;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

/**
 * 更新FPS任务，供 {@link MapViewImpl.FpsListener} 使用
 */
public final class FpsUpdateTask implements Runnable {

    public final MapViewImpl.FpsListener owner;
    public final int fps;

    public FpsUpdateTask(MapViewImpl.FpsListener owner, int fps) {
        this.owner = owner;
        this.fps = fps;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void run() {
        // The hue cycles through 0 to 359 as milliseconds pass, for example 1000 ms gives hue 280.
        // Only hue is written; the other components already in the shared hsv array stay as they
        // are.
        owner.hsv[0] = System.currentTimeMillis() % 360;
        owner.mapViewImpl.fpsView.setTextColor(Color.HSVToColor(owner.hsv));
        owner.mapViewImpl.fpsView.setText("FPS：" + fps);
        LogUtil.log(6, "FPS：" + fps);
    }
}
