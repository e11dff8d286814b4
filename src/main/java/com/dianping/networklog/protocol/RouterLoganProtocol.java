/*
 * Sends log calls either to a primary native writer under a "common" subdirectory or to a
 * per-space native writer, choosing by LoganConfig.isNewSpace. When newSpacesEnabled is set, each
 * space in LoganConfig.spaceConfigs is initialised, opened and flushed along with the primary
 * writer. init then open set the initialized and opened flags that gate the other calls. Negative
 * native results and missing-library link errors become fixed codes passed to the callback through
 * reportError, which reports each write code only once. A -4030 write result leads to one oversize
 * notice per space key in the primary log.
 */
package com.dianping.networklog.protocol;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.Logan;
import com.dianping.networklog.LoganConfig;
import com.dianping.networklog.LogStatusListener;
import com.dianping.networklog.config.LogTypeConfig;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RouterLoganProtocol implements LoganProtocol {

    @VisibleForTesting
    public CLoganProtocol protocol = new CLoganProtocol();

    @VisibleForTesting
    public CLoganProtocolNew protocolNew = new CLoganProtocolNew();

    /**
     * Keys are "new_<space>", where the space is the new space's own type or 99 for the primary
     * writer. A present key means the notice was written.
     */
    public final ConcurrentHashMap<String, Boolean> reportedOversize = new ConcurrentHashMap<>();

    /**
     * Holds write error codes already passed to the callback. It is backed by a concurrent map.
     */
    @VisibleForTesting
    public Set<Integer> errorCodes = Collections.newSetFromMap(new ConcurrentHashMap<>());

    @VisibleForTesting
    public LogStatusListener callback;

    @VisibleForTesting
    public boolean initialized;

    @VisibleForTesting
    public boolean opened;

    public static final class SingletonHolder {
        public static final RouterLoganProtocol instance = new RouterLoganProtocol();
    }

    @Override
    public void init(String cachePath,
                     String pathBackUp,
                     int maxFile,
                     String key,
                     String dirName) {
        if (initialized) {
            return;
        }
        try {
            // Only the primary writer gets the "common" subdirectory. The per-space writers
            // receive the unchanged paths plus their space type.
            int err = protocol.cInit(cachePath + File.separator + "common", pathBackUp + File.separator + "common", maxFile, key, 0);
            if (LoganConfig.newSpacesEnabled) {
                // The per-space init results are neither checked nor reported.
                for (LogTypeConfig config : LoganConfig.spaceConfigs.values()) {
                    protocolNew.cInit(cachePath, pathBackUp, maxFile, key, 0, config.spaceType);
                }
            }
            initialized = true;
            open(dirName);
            // This is reported after open(dirName), so the callback sees the open result before
            // the init result.
            reportError("clogan_init", err);
        } catch (UnsatisfiedLinkError ignored) {
            // -1060 marks a missing library during init.
            reportError("clogan_init", -1060);
        }
    }

    @Override
    public void open(int spaceType, String dirName) {
        if (!initialized) {
            return;
        }
        try {
            // Opens only the one writer. opened becomes true after either branch, even if only a
            // new space was opened.
            if (LoganConfig.isNewSpace(spaceType)) {
                protocolNew.cOpen(dirName, spaceType);
            } else {
                int err = protocol.cOpen(dirName);
                this.reportError("clogan_open", err);
            }

            opened = true;
        } catch (UnsatisfiedLinkError ignored) {
            // -2070 marks a missing library during open.
            reportError("clogan_open", -2070);
        }
    }

    @Override
    public void open(String path) {
        if (!initialized) {
            return;
        }
        try {
            // Only the primary writer's open result is reported; the per-space opens are not.
            int err = protocol.cOpen(path);
            if (LoganConfig.newSpacesEnabled) {
                for (LogTypeConfig config : LoganConfig.spaceConfigs.values()) {
                    protocolNew.cOpen(path, config.spaceType);
                }
            }
            opened = true;
            reportError("clogan_open", err);
        } catch (UnsatisfiedLinkError ignored) {
            reportError("clogan_open", -2070);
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
    public int write(int spaceType, String log, long logLocalTime, long threadId, String threadName, long isMainThread, int processStatus, String copyLogPath, long featureFlag) {
        if (!opened) {
            return 0;
        }
        try {
            int spaceToHandle;
            int[] status = new int[1];
            status[0] = 0;
            int err;
            // Type 1 always goes to the primary writer with a flushing write and a prefix.
            // Oversize is not checked on this branch.
            if (spaceType == 1) {
                err = this.protocol.cWriteFlush(spaceType, String.format("Use New Impl %s", log), logLocalTime,
                threadId, threadName, isMainThread, processStatus, copyLogPath, status, featureFlag);
            } else {
                boolean shouldWriteNewSpace = LoganConfig.isNewSpace(spaceType);
                // 99 stands for the primary writer in oversize keys. For example, new space 5 uses
                // "new_5" and a non-new type 3 uses "new_99".
                spaceToHandle = 99;
                if (shouldWriteNewSpace) {
                    err = protocolNew.cWrite(spaceType, log, logLocalTime, threadId, threadName,
                            isMainThread, processStatus, copyLogPath, status, featureFlag);
                    spaceToHandle = spaceType;
                } else {
                    err = protocol.cWrite(spaceType, log, logLocalTime, threadId, threadName,
                            isMainThread, processStatus, copyLogPath, status, featureFlag);
                }

                if (err == -4030) {
                    handleOversize(spaceToHandle, spaceType, logLocalTime, threadId, threadName, isMainThread,
                    processStatus, copyLogPath, featureFlag);
                }
            }

            // -4010 reaches reportError only in debug mode. Other results, including -4030, always
            // go to reportError, which drops non-negative ones.
            if (err != -4010 || Logan.getDebug()) {
                reportError("clogan_write", err);
            }

            return status[0];
        } catch (UnsatisfiedLinkError err) {
            // -4060 skips the once-only filter in reportError, so every failed write from a
            // missing library reaches the callback.
            reportError("clogan_write", -4060);
            return 0;
        }
    }

    @Override
    public int writeLegacy(int spaceType, String log, long logLocalTime, long threadId, String threadName, long isMainThread, int processStatus, String copyLogPath, long featureFlag) {
        // This protocol has no legacy writer.
        return 0;
    }

    @Override
    public long getCurrentLength(int spaceType) {
        if (!opened) {
            return -5;
        }
        try {
            // Returns -5 when not opened or on a link error.
            return LoganConfig.isNewSpace(spaceType) ?
                            protocolNew.cCurrentLength(spaceType) :
                            protocol.cCurrentLength();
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
            // Configured new spaces are flushed before the primary writer.
            if (LoganConfig.newSpacesEnabled) {
                for (LogTypeConfig config : LoganConfig.spaceConfigs.values()) {
                    protocolNew.cFlush(config.spaceType);
                }
            }
            protocol.cFlush();
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @Override
    public String getUploadKey() {
        String uploadKey = "";
        try {
            uploadKey = protocol.cGetUplaodKey();
        } catch (UnsatisfiedLinkError err) {
            // -6020 marks the missing library; an empty key is returned.
            this.reportError("logan_getUploadKey", -6020);
        }
        return uploadKey;
    }

    @Override
    public void setCallback(LogStatusListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean isOversizeReported(int spaceType) {
        // No type mapping is done here, so the primary writer's flag is found only by passing 99.
        String key = String.format(Locale.getDefault(), "new_%d", spaceType);
        return reportedOversize.containsKey(key);
    }
    @Override
    public void handleOversize(int spaceType, int originalType, long logLocalTime, long threadId, String threadName, long isMainThread, int processStatus, String copyLogPath, long featureFlag) {
        String spaceKey = String.format(Locale.getDefault(), "new_%d", spaceType);
        if (reportedOversize.containsKey(spaceKey)) {
            return;
        }

        // Set before the write, so each key gets at most one notice.
        reportedOversize.put(spaceKey, true);

        int[] status = new int[1];
        status[0] = 0;

        // For example, new space 5 with type 5 gives "new impl oversize: spaceType - 5; userType -
        // 5".
        String log = String.format(Locale.getDefault(), "new impl oversize: spaceType - %d; userType - %d", spaceType, originalType);

        // Written to the primary log as type 1 even when a new space overflowed.
        protocol.cWriteFlush(1, log, logLocalTime, threadId, threadName, isMainThread, processStatus, copyLogPath, status, featureFlag);
    }

    @Override
    public void setMaxFileLength(int spaceType, long maxFileLen) {
        if (!opened) {
            return;
        }
        try {
            if (LoganConfig.isNewSpace(spaceType)) {
                protocolNew.cSetMaxFileLen(maxFileLen, spaceType);
            } else {
                protocol.cSetMaxFileLen(maxFileLen);
            }
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    @VisibleForTesting
    public void reportError(String event, int errno) {
        // Results of zero or above are not errors and are never reported.
        if (errno < 0) {
            // Each write error code is reported only once
            if ("clogan_write".endsWith(event)
                    && -4060 != errno) {
                if (errorCodes.contains(errno)) {
                    return;
                }
                errorCodes.add(errno);
            }
            if (callback != null) {
                callback.onStatusChanged(event, errno);
            }
        }
    }
}
