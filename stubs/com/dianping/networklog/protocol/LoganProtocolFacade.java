/**
 * Stand-in for Logan's protocol facade that the file managers write through: the space router
 * (common files in the "common" folder the managers trim and collect, separate spaces when
 * configured), with the managers' calls (write, shard and date switches, sizes) mapped onto it.
 */
package com.dianping.networklog.protocol;

import com.dianping.networklog.LogStatusListener;

public final class LoganProtocolFacade {
    public LogStatusListener statusListener;
    public final LoganProtocol protocol = RouterLoganProtocol.SingletonHolder.instance;

    public static final class LoganProtocolHolder {
        public static final LoganProtocolFacade INSTANCE = new LoganProtocolFacade();
    }

    public void init(String cachePath, String logPath, int maxSize, String key, String dateName) {
        protocol.setCallback(statusListener);
        protocol.init(cachePath, logPath, maxSize, key, dateName);
    }

    public int write(int logType, String log, long time, long localTime, String threadName, long threadId, int isMainThread,
                     String extra, long index) {
        return protocol.write(logType, log, time, threadId, threadName, isMainThread, 0, extra, index);
    }

    public int writeRolled(int logType, String log, long time, long localTime, String threadName, long threadId, int isMainThread,
                           String extra, long index) {
        return write(logType, log, time, localTime, threadName, threadId, isMainThread, extra, index);
    }

    public void flush() {
        protocol.flush();
    }

    /** Writes a flush mark of originLogType into the flushLogType space and flushes. */
    public void flushType(int flushLogType, int originLogType, long time, long localTime, String threadName, long threadId,
                          int isMainThread, String extra, long index) {
        protocol.write(flushLogType, "flush type " + originLogType, time, threadId, threadName, isMainThread, 0, extra, index);
        protocol.flush();
    }

    public String getSessionKey() {
        return protocol.getUploadKey();
    }

    /** Opens the file of the new date. */
    public void switchDate(String dateName) {
        protocol.open(dateName);
    }

    public void switchDateTag(String dateTag) {
        protocol.open(dateTag);
    }

    public void openLogFile(int logType, String dateName) {
        protocol.open(logType, dateName);
    }

    public void openNewShard(int logType, String dateTag) {
        protocol.open(logType, dateTag);
    }

    public void setBufferSize(int logType, long size) {
        protocol.setMaxFileLength(logType, size);
    }

    public void setAvailableSize(int logType, long size) {
        protocol.setMaxFileLength(logType, size);
    }

    public long getFileSize(int logType) {
        return protocol.getCurrentLength(logType);
    }

    /** The length written to the type's current shard. */
    public int getWaitWriteLength(int logType) {
        return (int) protocol.getCurrentLength(logType);
    }

    public boolean isIndexValid(int index) {
        return index >= 0;
    }

    /** A type whose space already reported it was full logs no more rollovers. */
    public boolean isSilent(int logType) {
        return protocol.isOversizeReported(logType);
    }
}
