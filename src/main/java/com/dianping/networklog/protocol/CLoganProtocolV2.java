/*
 * Wraps a native log writer that is addressed by a handle. The constructor asks native code for a
 * handle for log type 50001. Each Java wrapper passes that handle to its native counterpart only
 * when it is nonzero. Callers are expected to call init, then open, then write. With a zero
 * handle, open does nothing, init and write return -1, and getCurrentLength returns 0.
 */
package com.dianping.networklog.protocol;

import com.dianping.networklog.LogUtils;

public class CLoganProtocolV2 {
    /**
     * Holds the native handle from createCLoganPointer, where 0 means none was created. The
     * wrappers below check it, but cFlush and cSetMaxFileLen have no wrapper, so direct callers
     * must check it themselves.
     */
    public long pointer;

    public CLoganProtocolV2() {
        pointer = createCLoganPointer(50001);
    }

    public native long createCLoganPointer(int logType);

    public native void cOpen(String string, long logPointer);

    public native int cInit(String crashDirPath, String sdCardPath, int maxFile, String key, int isSdFile, long logPointer);

    public native int cWrite(int flag, String log, long logTime, long threadId,
                             String threadName, long isMainThread, int processStatus, String copyLogPath,
                             int[] status, long featureFlag, long logPointer);

    public native long cCurrentLength(long logPointer);

    public native void cFlush(long logPointer);

    public native void cSetMaxFileLen(long maxFileLen, long logPointer);


    public final void open(String path) {
        if (pointer != 0) {
            cOpen(path, pointer);
        }
    }

    /**
     * Always passes 0 for isSdFile. It returns -1 without reaching native code when no handle
     * exists, so a caller can tell that apart from native results only if native code never
     * returns -1.
     */
    public final int init(String crashDirPath, String sdCardPath, int maxFile, String key) {
        return pointer == 0 ? -1 : cInit(crashDirPath, sdCardPath, maxFile, key, 0, pointer);
    }

    public final int write(int processId,
                           String log,
                           long logLocalTime,
                           long threadId,
                           String threadName,
                           long isMainThread,
                           int processStatus,
                           String copyLogPath,
                           int[] status,
                           long featureFlag) {
        if (pointer != 0) {
            return cWrite(processId, log, logLocalTime, threadId, threadName, isMainThread, processStatus, copyLogPath, status, featureFlag, pointer);
        }
        return -1;
    }

    public final long getCurrentLength() {
        if (pointer != 0) {
            long currentLength = cCurrentLength(pointer);
            // Logs a fixed tag after reading the length. The length itself is returned unchanged.
            LogUtils.log("CLoganProtocolV2");
            return currentLength;
        }
        return 0;
    }
}
