/*
 * Supplies ThreadPoolHolder with a cached thread pool from Jarvis, named mt-httpdns.
 */
package com.meituan.android.httpdns;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.Executor;

public final class JarvisExecutorProvider implements ThreadPoolHolder.ExecutorProvider {


    @Override
    public final Executor createExecutor() {
        return Jarvis.newCachedThreadPool("mt-httpdns");
    }
}
