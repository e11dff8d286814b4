/*
 * A lazily created singleton holding the Pike client. getInstance uses double-checked locking on
 * the volatile instance field so that only one object is built. pikeClient starts null and ready
 * starts false.
 */
package com.meituan.passport.utils;

import com.dianping.sdk.pike.PikeContext;

public final class PikeManager {
    public volatile static PikeManager instance = null;
    public PikeContext pikeClient;
    public volatile static boolean ready = false;

    public static PikeManager getInstance() {
        if (instance == null) {
            synchronized (PikeManager.class) {
                if (instance == null) {
                    instance = new PikeManager();
                }
            }
        }
        return instance;
    }

    private PikeManager() {

    }
}
