/*
 * Launch task whose execute does not start Pike itself: it schedules a PikeInitRunnable on a new
 * single-thread scheduled executor named "Aurora-Delay", to run five seconds later.
 */
package com.meituan.mark.ability.pike;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.TimeUnit;

@MarkLaunchTask
public class PikeInitTask extends MarkTask {
    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public void execute(final Application application) {
        Jarvis.newSingleThreadScheduledExecutor("Aurora-Delay").schedule(new PikeInitRunnable(application), 5, TimeUnit.SECONDS);
    }
}
