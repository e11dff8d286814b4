package com.meituan.snare;

import android.content.Context;
import android.os.Build;

import com.sankuai.common.utils.ProcessUtils;

/** Stand-in for the crash-capture SDK's native handler: loads the native capture library when the app ships it. */
public final class NativeCrashHandler {
    private static final NativeCrashHandler instance = new NativeCrashHandler();
    public static volatile boolean isSoInit;

    private NativeCrashHandler() {
    }

    public static NativeCrashHandler getInstance() {
        return instance;
    }

    public synchronized void init(Context context, CrashConfig config) {
        if (isSoInit) {
            return;
        }
        try {
            System.loadLibrary("snare");
            isSoInit = true;
        } catch (Throwable notShipped) {
            isSoInit = false;
        }
    }

    /** Bytes the process has allocated on the native heap (mallinfo's uordblks). */
    public static long mallinfo() {
        return android.os.Debug.getNativeHeapAllocatedSize();
    }

    /** The ABI the process runs under. */
    public static String aarch() {
        boolean is64 = ProcessUtils.is64Bit();
        for (String abi : is64 ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS) {
            return abi;
        }
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
