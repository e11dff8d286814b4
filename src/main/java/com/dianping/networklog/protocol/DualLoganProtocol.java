/*
 * Sends log calls to a primary native writer and, when warn logging was enabled at construction,
 * also to a second handle-based writer that stores under a "warn" subdirectory. The initialized
 * and opened flags make init come before open, and open come before writes, flushes, length reads
 * and max-length changes. An UnsatisfiedLinkError from a missing native library is swallowed, so
 * those calls become no-ops that return 0, -5 or an empty string. A -4030 result triggers
 * handleOversize, which writes one notice per key into the primary log and reports it through
 * Logan.WARN. A -4010 result from the second writer clears its key so that a later oversize is
 * noticed again.
 */
package com.dianping.networklog.protocol;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.Logan;
import com.dianping.networklog.LogStatusListener;
import com.dianping.networklog.LoganNewConfig;
import com.dianping.networklog.ContextUtils;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class DualLoganProtocol implements LoganProtocol {

    @VisibleForTesting
    public CLoganProtocol protocol = new CLoganProtocol();

    /**
     * Is null when warn logging was off at construction, and each use checks for that. Enabling
     * warn later has no effect on an existing instance.
     */
    public CLoganProtocolV2 protocolV2;

    /**
     * Keys are "new_50001" for the second writer and "new_99" for every other type. A present key
     * means that notice was already written.
     */
    public final ConcurrentHashMap<String, Boolean> reportedOversize = new ConcurrentHashMap<>();

    public LogStatusListener callback;

    @VisibleForTesting
    public boolean initialized;

    @VisibleForTesting
    public boolean opened;

    public DualLoganProtocol() {
        if (LoganNewConfig.isWarnEnabled()) {
            protocolV2 = new CLoganProtocolV2();
        }
    }

    /**
     * The holder class creates the shared instance only when it is first accessed, through JVM
     * class initialisation.
     */
    public static final class SingletonHolder {
        public static final DualLoganProtocol instance = new DualLoganProtocol();
    }

    @Override
    public void init(String cachePath,
                     String pathBackUp,
                     int maxFile,
                     String key,
                     String dirName) {
        // Repeated init calls are ignored, so the paths and key from the first successful call
        // stay in force.
        if (initialized) {
            return;
        }
        try {
            protocol.cInit(cachePath, pathBackUp, maxFile, key, 0);
            if (protocolV2 != null) {
                // The second writer gets a "warn" child of both paths; for example "/cache"
                // becomes "/cache/warn" on Unix.
                protocolV2.init(cachePath + File.separator + "warn", pathBackUp + File.separator + "warn", maxFile, key);
            }
            initialized = true;
            // Must come after initialized is set, because open returns at once while it is false.
            open(dirName);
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
            if (protocolV2 != null) {
                protocolV2.open(dirName);
            }
            // Set whatever the native open did; only a link error leaves it false.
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
            if (protocolV2 != null) {
                protocolV2.open(path);
            }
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
            // A one-element out-array. The method returns status[0], not the native code, and
            // status[0] stays 0 unless native code writes into it.
            int[] status = new int[1];
            status[0] = 0;
            int code;
            // Type 1 takes the flushing write with a prefix; for example "x" is stored as "Use New
            // Impl x".
            if (spaceType == 1) {
                code = protocol.cWriteFlush(spaceType, String.format("Use New Impl %s", log), logLocalTime, threadId,
                        threadName, isMainThread, processStatus, copyLogPath, status, featureFlag);
            } else {
                code = protocol.cWrite(spaceType, log, logLocalTime, threadId, threadName, isMainThread,
                        processStatus, copyLogPath, status, featureFlag);
            }
            if (code == -4030) {
                if (callback != null) {
                    callback.onStatusChanged("process_oversize", code);
                }
                // The same type is passed twice. handleOversize maps every type except 50001 to
                // "new_99", so type 3 shares the notice with type 1.
                handleOversize(spaceType, spaceType, logLocalTime, threadId, threadName,
                        isMainThread, processStatus, copyLogPath, featureFlag);
            }
            return status[0];
        } catch (UnsatisfiedLinkError ignored) {
            return 0;
        }
    }

    @Override
    public int writeLegacy(int spaceType, String log, long logLocalTime, long threadId, String threadName, long isMainThread, int processStatus, String copyLogPath, long featureFlag) {
        // Legacy writes have nowhere to go without the second writer.
        if (protocolV2 == null) {
            return 0;
        }

        if (!opened) {
            return 0;
        }
        try {
            int[] status = new int[1];
            status[0] = 0;
            int code;
            code = protocolV2.write(spaceType, log, logLocalTime, threadId, threadName, isMainThread,
                    processStatus, copyLogPath, status, featureFlag);

            if (code == -4030) {
                // Always keyed by 50001 so that it matches the -4010 reset below, while the
                // caller's type is kept for the message.
                handleOversize(50001, spaceType, logLocalTime, threadId, threadName,
                        isMainThread, processStatus, copyLogPath, featureFlag);
            } else if (code == -4010) {
                // Allow the oversize notice to be written again
                String key = String.format(Locale.getDefault(), "new_%d", 50001);
                if (reportedOversize.containsKey(key)) {
                    reportedOversize.remove(key);
                }
            }

            return status[0];
        } catch (UnsatisfiedLinkError ignored) {}
        return 0;
    }

    @Override
    public long getCurrentLength(int spaceType) {
        if (!opened) {
            return -5;
        }
        try {
            // Type 50001 is read from the second writer. Because -5 also means not opened, missing
            // library or no second writer, callers cannot tell those cases apart.
            if (spaceType == 50001) {
                return protocolV2 != null ? protocolV2.getCurrentLength() : -5;
            }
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
            // The pointer is checked here because the raw native flush has no wrapper that does
            // it.
            if (protocolV2 != null && protocolV2.pointer != 0) {
                protocolV2.cFlush(protocolV2.pointer);
            }
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public String getUploadKey() {
        // Stays empty when the native library is missing.
        String uploadKey = "";
        try {
            uploadKey =
                    protocol.cGetUplaodKey();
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
        // Uses the same mapping as handleOversize, so isOversizeReported(7) checks "new_99".
        spaceType = spaceType == 50001 ? spaceType : 99;
        String key = String.format(Locale.getDefault(), "new_%d", spaceType);
        return reportedOversize.containsKey(key);
    }

    @Override
    public void handleOversize(int spaceType, int originalType, long logLocalTime, long threadId, String threadName,
                               long isMainThread, int processStatus, String copyLogPath, long featureFlag) {
        spaceType = 50001 == spaceType ? spaceType : 99;
        String spaceKey = String.format(Locale.getDefault(), "new_%d", spaceType);
        if (reportedOversize.containsKey(spaceKey)) {
            return;
        }
        // Marked before writing, so later calls for this key stop at the check above even if the
        // write below throws.
        reportedOversize.put(spaceKey, true);
        int[] status = new int[1];
        status[0] = 0;

        // The adapter text is joined into the format string and %d takes originalType; for example
        // type 50001 gives "<adapter> new impl oversize: userType - 50001".
        String log = String.format(Locale.getDefault(), ContextUtils.adapter(Logan.getContext())
                + " new impl oversize: userType - %d", originalType);

        // The notice always goes to the primary log as a type 1 flushing write, even when the
        // second writer overflowed.
        protocol.cWriteFlush(1, log, logLocalTime, threadId, threadName, isMainThread,
                processStatus, copyLogPath, status, featureFlag);
        // Flushes both writers. flush does nothing unless opened is set.
        flush();

        Logan.WARN("logan-import", log, 1, null);
    }
    @Override
    public void setMaxFileLength(int spaceType, long maxFileLen) {
        if (!opened) {
            return;
        }
        try {
            // The limit for type 50001 applies only to the second writer. The return keeps it from
            // also changing the primary writer.
            if (spaceType == 50001) {
                if (protocolV2 != null && protocolV2.pointer != 0) {
                    protocolV2.cSetMaxFileLen(maxFileLen, protocolV2.pointer);
                }
                return;
            }
            protocol.cSetMaxFileLen(maxFileLen);
        } catch (UnsatisfiedLinkError ignored) {
        }
    }
}
