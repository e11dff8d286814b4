/*
 * Holds one lazily created, process-wide state object whose initialized flag is checked on the
 * report path outside the main app.
 */
package com.sankuai.meituan.skyeye.library.core;

public abstract class MonitorState {

    public static volatile ActiveMonitorState instance = null;

    public static final class ActiveMonitorState extends MonitorState {
        public volatile boolean initialized = false;

        ActiveMonitorState() {
        }
    }

}
