/*
 * Runs at launch to store the display metrics in SizeConfig and derive a font scale and a layout
 * scale from screen width divided by 750. Each scale is floored at 1.0.
 */
package com.fenrevik.aiyum.app.launcher;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.fenrevik.aiyum.foundation.size.SizeConfig;

@MarkLaunchTask
public final class ScreenScaleLaunchTask extends MarkTask {
    @Override
    public final void execute(Application application) {
        // The metrics must be stored first because the width read on the next line comes from
        // them.
        SizeConfig.displayMetrics = application.getResources().getDisplayMetrics();
        // A 1080-pixel width gives f = 1.44, fontScale 1.3824 and scale 1.44. A 720-pixel width
        // gives f = 0.96, and both values clamp to 1.0.
        float f = ((float) SizeConfig.displayMetrics.widthPixels) / 750.0f;
        SizeConfig.fontScale = 0.96f * f;
        if (SizeConfig.fontScale < 1.0f) {
            SizeConfig.fontScale = 1.0f;
        }
        SizeConfig.scale = f;
        if (SizeConfig.scale < 1.0f) {
            SizeConfig.scale = 1.0f;
        }
    }

    @Override
    public final int opportunity() {
        return -1;
    }
}
