/*
 * Sends every log call to one primary native writer. Space types are ignored, except type 1, which
 * is written with a flushing call and a "Use New Impl " prefix. init calls native init and open
 * directly, setting initialized and then opened. Later calls return early or a fixed value (0, -5
 * or an empty string) when those flags are unset or the native library is missing. A -4030 write
 * result notifies the callback and writes a single oversize notice for the whole process, guarded
 * by an AtomicBoolean.
 */
package com.dianping.networklog.protocol;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.Logan;
import com.dianping.networklog.LogStatusListener;
import com.dianping.networklog.ContextUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleLoganProtocol implements LoganProtocol {

    @VisibleForTesting
    public CLoganProtocol protocol = new CLoganProtocol();

    /**
     * True once native init returned without a link error; its int result is not checked.
     */
    @VisibleForTesting
    public boolean initialized;

    @VisibleForTesting
    public boolean opened;

    /**
     * One flag covers every space type. compareAndSet lets only one caller write the notice, even
     * when several threads hit oversize at once.
     */
    @VisibleForTesting
    public AtomicBoolean oversizeReported = new AtomicBoolean(false);

    public LogStatusListener callback;

    public static final class SingletonHolder {
        public static final SingleLoganProtocol instance = new SingleLoganProtocol();
    }

    @Override
    public void init(String cachePath,
                     String pathBackUp,
                     int maxFile,
                     String key,
                     String dirName) {
        // Later init calls are ignored, so the first paths and key stay in force.
        if (initialized) {
            return;
        }
        try {
            protocol.cInit(cachePath, pathBackUp, maxFile, key, 0);
            initialized = true;
            // Opens directly rather than through open(String); the effect on the flags is the
            // same.
            protocol.cOpen(dirName);
            opened = true;
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public void open(int spaceType, String dirName) {
        if (!initialized) {
            return;
        }
        try {
            protocol.cOpen(dirName);
            opened = true;
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public void open(String path) {
        if (!initialized) {
            return;
        }
        try {
            protocol.cOpen(path);
            opened = true;
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public void setDebug(boolean debug) {
        if (!initialized) {
            return;
        }
        try {
            protocol.cSetDebug(debug);
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public int write(int spaceType,
                     String log,
                     long logLocalTime,
                     long threadId,
                     String threadName,
                     long isMainThread,
                     int processStatus,
                     String copyLogPath,
                     long featureFlag) {
        if (!opened) {
            return 0;
        }
        try {
            // A one-element out-array. The method returns status[0], not the native code, and it
            // stays 0 unless native code writes into it.
            int[] status = new int[1];
            status[0] = 0;
            int code;
            // For example, type 1 with log "x" is stored as "Use New Impl x" through a flushing
            // write.
            if (spaceType == 1) {
                code = protocol.cWriteFlush(spaceType, String.format("Use New Impl %s", log), logLocalTime, threadId,
                        threadName, isMainThread, processStatus, copyLogPath, status, featureFlag);
            } else {
                code = protocol.cWrite(spaceType, log, logLocalTime, threadId, threadName, isMainThread,
                        processStatus, copyLogPath, status, featureFlag);
            }
            // Checked for both branches. The callback hears about every oversize result, while the
            // notice is written only once.
            if (code == -4030) {
                if (callback != null) {
                    callback.onStatusChanged("process_oversize", code);
                }
                // Both types are passed, but only originalType is used, for the message; no key
                // depends on spaceType here.
                handleOversize(spaceType, spaceType, logLocalTime, threadId, threadName, isMainThread, processStatus,
                        copyLogPath, featureFlag);
            }
            return status[0];
        } catch (UnsatisfiedLinkError ignored) {
            return 0;
        }
    }

    @Override
    public long getCurrentLength(int spaceType) {
        if (!opened) {
            return -5;
        }
        try {
            // The space type is ignored, so every type reports the same file length.
            return protocol.cCurrentLength();
        } catch (UnsatisfiedLinkError ignored) {
            return -5;
        }
    }

    @Override
    public void flush() {
        if (!opened) {
            return;
        }
        try {
            protocol.cFlush();
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public String getUploadKey() {
        String uploadKey = "";
        try {
            uploadKey = protocol.cGetUplaodKey();
        } catch (UnsatisfiedLinkError ignored) {
        }
        return uploadKey;
    }

    @Override
    public void setCallback(LogStatusListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean isOversizeReported(int spaceType) {
        // The space type is ignored; one flag answers for all.
        return oversizeReported.get();
    }

    @Override
    public void handleOversize(int spaceType, int originalType, long logLocalTime, long threadId, String threadName,
                               long isMainThread, int processStatus, String copyLogPath, long featureFlag) {
        // The oversize notice is written only once per process
        if (oversizeReported.compareAndSet(false, true)) {
            int[] status = new int[1];
            status[0] = 0;
            // The adapter text comes first and %d takes originalType; for example type 4 gives
            // "<adapter> new impl oversize: userType - 4".
            String log = String.format(Locale.getDefault(), ContextUtils.adapter(Logan.getContext())
                    + " new impl oversize: userType - %d", originalType);
            protocol.cWriteFlush(1, log, logLocalTime, threadId, threadName, isMainThread, processStatus, copyLogPath, status, featureFlag);
            // The extra flush runs only when opened is set, while the notice write above has no
            // such check.
            if (!opened) {
                return;
            }
            try {
                protocol.cFlush();
            } catch (UnsatisfiedLinkError ignored) {
            }
        }
    }
    @Override
    public void setMaxFileLength(int spaceType, long maxFileLen) {
        if (!opened) {
            return;
        }
        try {
            // The space type is ignored; the limit applies to the single writer.
            protocol.cSetMaxFileLen(maxFileLen);
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public int writeLegacy(int spaceType, String log, long logLocalTime, long threadId, String threadName, long isMainThread, int processStatus, String copyLogPath, long featureFlag) {
        // There is no legacy writer, so this always returns 0.
        return 0;
    }
}
