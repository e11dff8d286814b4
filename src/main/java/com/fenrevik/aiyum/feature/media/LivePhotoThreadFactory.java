/*
 * Every thread it makes gets the same name and is set non-daemon explicitly, so it never inherits
 * the daemon flag of the thread that created it.
 */
package com.fenrevik.aiyum.feature.media;

import java.util.concurrent.ThreadFactory;

/**
 * Live Photo 视频加载线程工厂。
 * 非守护线程。
 */
public final class LivePhotoThreadFactory implements ThreadFactory {
    public static final LivePhotoThreadFactory INSTANCE = new LivePhotoThreadFactory();

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "livePhotoVideoLoader");
        thread.setDaemon(false);
        return thread;
    }
}
