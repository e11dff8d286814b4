package com.meituan.snare;

/** Stand-in for the crash-capture SDK's crash listener: told of each crash the session finishes. */
public abstract class CrashListener {
    public abstract void onCrash(String crashInfo, boolean isJava);
}
