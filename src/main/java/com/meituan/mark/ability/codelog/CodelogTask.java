/*
 * Initializes codelog once per process. It stores the application and a DeviceInfoJsonProvider in
 * b_2's static fields, opens every appender listed in b_2.b, and submits a g wrapping a new f to
 * e_2.c when e_2.a_4 is non-empty.
 */
package com.meituan.mark.ability.codelog;

import android.app.Application;

import com.dianping.codelog.Utils.e_2;
import com.dianping.codelog.Utils.f;
import com.dianping.codelog.Utils.g;
import com.dianping.codelog.b_2;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

import java.util.List;

@MarkLaunchTask
public class CodelogTask extends MarkTask {
    @Override
    public final int opportunity() {
        return -1;
    }

    @Override
    public final boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public final void execute(Application application) {
        DeviceInfoJsonProvider provider = new DeviceInfoJsonProvider();
        // Initializes codelog only once
        if (!b_2.d.get() && b_2.d.compareAndSet(false, true)) {
            b_2.c = application;
            b_2.a_4 = provider;
            List<com.dianping.codelog.Appender.a> appenders = b_2.b;
            // A null or empty appender list is skipped without error.
            if (appenders != null && !appenders.isEmpty()) {
                for (com.dianping.codelog.Appender.a appender : appenders) {
                    appender.open();
                }
            }
            if (!e_2.a_4.isEmpty()) {
                f pending = new f();
                e_2.c.execute(new g(pending));
            }
        }
    }
}
