/*
 * Launch task that calls Jarvis.init with a null argument rather than the application. It is an
 * anchor and runs in every process, and its priority of 100000 is far above the 1950 used by
 * PicassoInitTask.
 */
package com.meituan.mark.ability.jarvis;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.android.jarvis.Jarvis;

@MarkLaunchTask
public class JarvisInitTask extends MarkTask {

    @Override
    public int priority() {
        return 100000;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public int opportunity() {
        return -2;
    }


    @Override
    public void execute(Application application) {
        Jarvis.init(null);
    }
}
