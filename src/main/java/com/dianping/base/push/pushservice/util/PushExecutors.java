/*
 * Provides one shared cached thread pool named "dppush", created through Jarvis when the class
 * loads.
 */
package com.dianping.base.push.pushservice.util;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public final class PushExecutors {
    private PushExecutors() {
    }

    public static final ExecutorService executor = Jarvis.newCachedThreadPool("dppush");
}
