/*
 * Launch task that starts push synchronously through the PushManager singleton. It targets the
 * "push" process, allows multiple processes and is an anchor.
 */
package com.meituan.mark.ability.push;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class PushTask extends MarkTask {
    @Override
    public String[] specifiedProcesses() {
        return new String[]{"push"};
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean isAsyncTask() {
        return false;
    }

    @Override
    public void execute(final Application app) {
        // Repeat calls are harmless, since PushManager.start returns early once started is set.
        PushManager.getInstance(app).start();
    }
}
