/**
 * Stand-in for Logan's static config: which processes log, input and queue limits, the storage sizes
 * (bytes) and retention times (ms) of the log files, and the per-type and per-space configs. No
 * remote config reaches this build, so the defaults stand: the main process logs into the common
 * files, with no separate spaces.
 */
package com.dianping.networklog;

import android.util.Pair;

import com.dianping.networklog.config.LogTypeConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class LoganConfig {
    private LoganConfig() {
    }

    public static volatile boolean enabled = true;
    public static volatile boolean useProcessMap;
    public static final Map<String, Object> processMap = new ConcurrentHashMap<>();
    public static final Set<String> processSet = ConcurrentHashMap.newKeySet();
    /** Input: the longest message kept (0 keeps all), length reports and their sample rate, the queue limit. */
    public static volatile int inputMaxLength;
    public static volatile boolean reportLengthStats;
    public static volatile double lengthSampleRate;
    public static volatile int pendingQueueLimit = 5000;
    public static volatile boolean useThreadTid;
    public static volatile boolean useTid;
    public static volatile boolean logStackOnSend;
    public static volatile boolean replaceEnabled;
    public static final List<Pair<Pattern, String>> replacePatterns = new CopyOnWriteArrayList<>();
    /** Storage. */
    public static volatile boolean useNewFileManager;
    public static volatile long maxLogDirSize = 100L * 1024 * 1024;
    public static volatile boolean typeStorageEnabled;
    public static volatile boolean includeTypeBuffers;
    public static volatile boolean separateTypeDir = true;
    public static volatile boolean mergeTypeSize;
    public static volatile long commonBufferSize = 10L * 1024 * 1024;
    public static volatile long commonMaxSize = 10L * 1024 * 1024;
    public static volatile long commonFragmentSize = 2L * 1024 * 1024;
    public static volatile long defaultShardSize = 2L * 1024 * 1024;
    public static volatile boolean commonReserve;
    public static volatile boolean commonPriority;
    public static volatile long keepTime = 7L * 24 * 60 * 60 * 1000;
    public static volatile long retentionTime = 7L * 24 * 60 * 60 * 1000;
    public static volatile long uploadInterval;
    public static volatile boolean clearOldCache;
    public static volatile double cacheReportSampleRate;
    /** Configs by type: of the file managers (typeConfigs), of the legacy manager (logTypeConfigs), of the separate spaces. */
    public static volatile boolean newSpacesEnabled;
    public static final Map<Integer, LogTypeConfig> typeConfigs = new ConcurrentHashMap<>();
    public static final Map<Integer, LogTypeConfig> logTypeConfigs = new ConcurrentHashMap<>();
    public static final Map<Integer, LogTypeConfig> spaceConfigs = new ConcurrentHashMap<>();

    public static boolean hasTypeConfig(int type) {
        return typeConfigs.containsKey(type);
    }

    public static boolean hasLogTypeConfig(int logType) {
        return logTypeConfigs.containsKey(logType);
    }

    public static boolean isNewSpace(int spaceType) {
        return newSpacesEnabled && spaceConfigs.containsKey(spaceType);
    }
}
