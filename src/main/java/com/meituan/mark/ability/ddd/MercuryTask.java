/*
 * Launch task flagged as an anchor. Its only work is calling m.c with the application and a new
 * MercuryConfig.
 */
package com.meituan.mark.ability.ddd;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.met.mercury.load.core.m;

@MarkLaunchTask
public class MercuryTask extends MarkTask {
    @Override
    public final int opportunity() {
        return -1;
    }

    @Override
    public final boolean isAnchors() {
        return true;
    }

    @Override
    public final void execute(Application application) {
        m.c(application, new MercuryConfig());
    }
}
