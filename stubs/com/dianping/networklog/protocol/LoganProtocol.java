/** Stand-in for Logan's protocol interface: the writer of the log spaces (init, open, write, flush, sizes, oversize). */
package com.dianping.networklog.protocol;

import com.dianping.networklog.LogStatusListener;

public interface LoganProtocol {
    void init(String cachePath, String pathBackUp, int maxFile, String key, String dirName);

    void open(int spaceType, String dirName);

    void open(String path);

    void setDebug(boolean debug);

    int write(int spaceType, String log, long logLocalTime, long threadId, String threadName, long isMainThread,
              int processStatus, String copyLogPath, long featureFlag);

    int writeLegacy(int spaceType, String log, long logLocalTime, long threadId, String threadName, long isMainThread,
                    int processStatus, String copyLogPath, long featureFlag);

    long getCurrentLength(int spaceType);

    void flush();

    String getUploadKey();

    void setCallback(LogStatusListener callback);

    boolean isOversizeReported(int spaceType);

    void handleOversize(int spaceType, int originalType, long logLocalTime, long threadId, String threadName,
                        long isMainThread, int processStatus, String copyLogPath, long featureFlag);

    void setMaxFileLength(int spaceType, long maxFileLen);
}
