/**
 * Stand-in for Logan's file state: which log types are written full, and the values and times
 * (ms) Logan keeps about its spaces, persisted when the app goes to the background.
 */
package com.dianping.networklog;

import com.dianping.networklog.monitor.LogReporter;

import java.util.concurrent.ConcurrentHashMap;

public final class LogFileOps {
    /** Full flags by log type. */
    public static final ConcurrentHashMap<Integer, Boolean> typeFlags = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Integer, Boolean> writeFullStates = typeFlags;
    public static final ConcurrentHashMap<String, Long> longValues = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Long> timeValues = new ConcurrentHashMap<>();
    /** Fragment index by log type, raised on each archive. */
    public static final ConcurrentHashMap<Integer, Integer> indexes = new ConcurrentHashMap<>();

    private LogFileOps() {
    }

    /** The space index a type is counted under: configured types keep their own, the rest share 99. */
    public static int getTypeIndex(int logType) {
        return LoganConfig.hasTypeConfig(logType) || LoganConfig.hasLogTypeConfig(logType) || logType == 50001 ? logType : 99;
    }

    public static int getMappedType(int logType) {
        return getTypeIndex(logType);
    }

    public static void putTime(String key, long time) {
        timeValues.put(key, time);
    }

    public static boolean hasTimeValue(String key) {
        return timeValues.containsKey(key);
    }

    public static long getTimeValue(String key) {
        Long time = timeValues.get(key);
        return time == null ? 0 : time;
    }

    public static long getRecordTime(String key) {
        return getTimeValue(key);
    }

    public static boolean isTypeFull(int logType) {
        return Boolean.TRUE.equals(typeFlags.get(logType));
    }

    public static boolean isTypeWriteFull(int logType) {
        return isTypeFull(logType);
    }

    public static void setTypeFlag(int logType, boolean full) {
        typeFlags.put(logType, full);
    }

    public static void setTypeWriteFull(int logType, boolean full) {
        setTypeFlag(logType, full);
    }

    public static void setWriteFullState(int logType, boolean full) {
        setTypeFlag(logType, full);
    }

    public static String getTypeFlagKey(int logType) {
        return "logan_type_full_" + logType;
    }

    /** The state is persisted once Logan has a context to store it with. */
    public static boolean isPersistable() {
        return Logan.getContext() != null;
    }

    public static int currentIndex(int logType) {
        Integer index = indexes.get(logType);
        return index == null ? 0 : index;
    }

    /** Closes the type's current fragment: the next one gets the next index, and a full type is reported. */
    public static void archive(int logType, boolean report) {
        indexes.put(logType, currentIndex(logType) + 1);
        if (report && isTypeFull(logType)) {
            report(logType);
        }
    }

    /** Reports whether the type's space is written full. */
    public static void report(int logType) {
        LogReporter.reportValue("logan_loganType_input_write_full", logType, isTypeFull(logType) ? 1L : 0L);
    }
}
