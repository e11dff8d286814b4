/*
 * Base for push monitoring: it extends CatReporter, passes its context and integer straight
 * through, and leaves report to subclasses.
 */
package com.dianping.base.push.pushservice.monitor;

import android.content.Context;

import com.dianping.monitor.impl.CatReporter;

public abstract class PushMonitor extends CatReporter {
    public PushMonitor(Context context, int i) {
        super(context, i);
    }

    public abstract void report(String str, int i, String str2);
}
