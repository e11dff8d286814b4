/** Stand-in for the crash-capture SDK's crash listener: told of each crash the session reports. */
package com.meituan.snare;

public abstract class CrashListener {
    public abstract void onCrash(String crashMessage, boolean isJava);
}
