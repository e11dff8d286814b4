/*
 * Holds the process-wide push state and the start-up sequence. start runs its body at most once
 * per instance: it may store a resource into g.e, sets g.g and calls g.e with a new PushConfig.
 * PushInitRunnable wraps start with executor creation, the ready flag and registration of
 * PushActivityCallbacks, which later read executor and ready.
 */
package com.meituan.mark.ability.push;

import android.app.Application;

import com.dianping.base.push.pushservice.g;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkResource;
import com.sankuai.android.jarvis.Jarvis;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class PushManager {
    /**
     * Created on the first getInstance call; later calls return it and ignore their argument.
     */
    public static PushManager instance;

    /**
     * Static and overwritten by each constructor call; PushConfig and PushActivityCallbacks read
     * it from here.
     */
    public static Application application;

    public Executor executor;

    public volatile boolean started = false;

    /**
     * Set only after start and initExecutor return without throwing; until then, foreground
     * switches are not forwarded.
     */
    public volatile boolean ready;

    public PushManager(final Application application) {
        PushManager.application = application;
    }

    public static PushManager getInstance(final Application application) {
        if (instance == null) {
            instance = new PushManager(application);
        }
        return instance;
    }

    public final void start() {
        if (started) {
            return;
        }
        started = true;
        // The mark.push.resource.push-logan resource is used only when g.f accepts the
        // application, and only if it is a b_2.
        if (g.f(application)) {
            Object resource = MarkResource.getResource("mark.push.resource.push-logan");
            if (resource instanceof com.dianping.base.push.pushservice.b_2) {
                g.e = (com.dianping.base.push.pushservice.b_2) resource;
            }
        }
        com.dianping.base.push.pushservice.PushLogger.log("Push", "setCloseBG true");
        g.g = true;
        // Exceptions from g.e are swallowed, so start returns normally and started stays true even
        // when this call fails.
        try {
            g.e(application.getApplicationContext(), new PushConfig(), Mark.props().pushPassword(), Mark.props().catAppId());
        } catch (Exception e) {
        }
    }

    public final void initExecutor() {
        if (executor == null) {
            executor = Jarvis.obtainSerialExecutor();
        }
    }

    public final class PushInitRunnable implements Runnable {
        public final void startPushSafely() {
            try {
                start();
                initExecutor();
                ready = true;
                application.registerActivityLifecycleCallbacks(new PushActivityCallbacks());
            } catch (Throwable e) {
                HashMap tags = new HashMap<>();
                tags.put("purpose", "PushStartError");
                StringBuilder builder = new StringBuilder("Stack:");
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer, true));
                com.meituan.android.common.babel.Babel.reportWithTag("msg2str", builder.append(writer.getBuffer().toString()).toString(), tags);
            }
        }

        @Override
        public void run() {
            IPermissionGuard guard = Privacy.createPermissionGuard();
            // If the guard exists and registers the listener, startup is left to that listener.
            // Without a guard, or when registration returns false, push starts at once.
            if (guard != null && guard.registerPrivacyModeListener(application, new PushPrivacyListener())) {
                return;
            }
            startPushSafely();
        }
    }
}
