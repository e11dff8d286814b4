/*
 * Holds one process-wide SharkPushServiceImpl, built when the nested holder class is first
 * initialized, which the JVM does once.
 */
package com.meituan.android.common.horn.extra.sharkpush;

public final class SharkPushManager {

    public SharkPushServiceImpl provider;

    private SharkPushManager() {
        provider = new SharkPushServiceImpl();
    }

    public static final class SharkPushManagerHolder {
        public static final SharkPushManager instance = new SharkPushManager();

        private SharkPushManagerHolder() {}
    }
}
