/** Stand-in for the maker's push SDK: its log level (android.util.Log levels; 4 = INFO). */
package com.dianping.base.push.pushservice;

public final class PushConfig {
    public static volatile int logLevel = 4;

    private PushConfig() {
    }
}
