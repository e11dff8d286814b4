/*
 * Lazily created singleton that holds the current TouchRecord. getInstance locks the class on
 * every call, so the instance is created only once.
 */
package com.meituan.metrics.view.event;

public final class TouchRecordManager {
    public TouchRecord touchRecord;

    public static TouchRecordManager INSTANCE;

    public static TouchRecordManager getInstance() {

        synchronized (TouchRecordManager.class) {

            if (INSTANCE == null) {
                INSTANCE = new TouchRecordManager();
            }

            return INSTANCE;
        }
    }

}
