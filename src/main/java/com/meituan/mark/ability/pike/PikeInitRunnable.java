/*
 * Runnable that, when run, reads the cat app id from Mark's props and passes it to q.d inside a
 * new m. The m also carries the application and a new PikeUnionIdProvider.
 */
package com.meituan.mark.ability.pike;

import android.app.Application;

import com.dianping.sdk.pike.m;
import com.dianping.sdk.pike.q;
import com.meituan.mark.baseline.Mark;

import java.util.ArrayList;

public final class PikeInitRunnable implements Runnable {
    public final Application application;

    public PikeInitRunnable(final Application application) {
        super();
        this.application = application;
    }

    @Override
    public void run() {
        // The id is read when the task fires, not at construction, so it reflects the props at
        // that moment.
        int catAppId = Mark.props().catAppId();
        PikeUnionIdProvider unionIdProvider = new PikeUnionIdProvider();
        ArrayList list = q.a;
        q.d(new m(application, catAppId, unionIdProvider));
    }
}
