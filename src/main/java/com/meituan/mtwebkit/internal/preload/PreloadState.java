/*
 * Holds one shared preload status object: an initialized flag, a listener list, a last-update time
 * and a bit set of reached stages. The single instance is created lazily by the nested holder
 * class, and recordStage sets stage bits while holding that instance's monitor.
 */
package com.meituan.mtwebkit.internal.preload;

import java.util.concurrent.CopyOnWriteArrayList;

public final class PreloadState {

    public volatile boolean initialized = false;

    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public volatile long lastUpdate = 0;

    /**
     * Bits only accumulate. For example, recording Init and then awInit gives 1 | 4 = 5, and
     * repeating a stage leaves the value unchanged.
     */
    public int stageFlags = 0;
    private static final int STAGE_INIT = 1;
    private static final int STAGE_MTWEBKIT = 1 << 1;
    private static final int STAGE_AWINIT = 1 << 2;

    public static final Object LOCK = new Object();

    private PreloadState() {
    }

    /**
     * @param stageName one of "awInit", "mtwebkit", "Init"; other names are ignored
     */
    public final synchronized void recordStage(String stageName) {
        // A null stageName throws NullPointerException in a string switch.
        switch (stageName) {
            case "Init":
                stageFlags |= STAGE_INIT;
                break;
            case "mtwebkit":
                stageFlags |= STAGE_MTWEBKIT;
                break;
            case "awInit":
                stageFlags |= STAGE_AWINIT;
                break;
        }
    }

    public static final class PreloadHolder {
        public static final PreloadState INSTANCE = new PreloadState();
    }
}
