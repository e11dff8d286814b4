/*
 * Launch task that initialises Horn synchronously in every process with a new HornConfigProvider.
 * Debug mode is switched on only when Mark.debug() is true.
 */
package com.meituan.mark.ability.horn;

import android.app.Application;

import com.meituan.android.common.horn.Horn;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class HornInitTask extends MarkTask {

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean isAsyncTask() {
        return false;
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
        Horn.init(application, new HornConfigProvider());
        // In non-debug runs Horn.debug is never called, so Horn keeps its own default.
        if (Mark.debug()) {
            Horn.debug(application, true);
        }
    }
}
