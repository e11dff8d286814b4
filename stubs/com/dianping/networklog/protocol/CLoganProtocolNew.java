/** Stand-in for Logan's native writer of the separate log spaces: one plain Java writer per space type, in its own "spaceN" folder. */
package com.dianping.networklog.protocol;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class CLoganProtocolNew {
    public final ConcurrentHashMap<Integer, CLoganProtocol> spaces = new ConcurrentHashMap<>();

    public int cInit(String cachePath, String logPath, int maxFile, String key, int isSdFile, int spaceType) {
        CLoganProtocol space = new CLoganProtocol();
        spaces.put(spaceType, space);
        return space.cInit(cachePath + File.separator + "space" + spaceType, logPath + File.separator + "space" + spaceType, maxFile, key, isSdFile);
    }

    public int cOpen(String name, int spaceType) {
        CLoganProtocol space = spaces.get(spaceType);
        return space == null ? -1 : space.cOpen(name);
    }

    public int cWrite(int spaceType, String log, long logTime, long threadId, String threadName, long isMainThread,
                      int processStatus, String copyLogPath, int[] status, long featureFlag) {
        CLoganProtocol space = spaces.get(spaceType);
        if (space == null) {
            status[0] = -1;
            return -1;
        }
        return space.cWrite(spaceType, log, logTime, threadId, threadName, isMainThread, processStatus, copyLogPath, status, featureFlag);
    }

    public long cCurrentLength(int spaceType) {
        CLoganProtocol space = spaces.get(spaceType);
        return space == null ? 0 : space.cCurrentLength();
    }

    public void cFlush(int spaceType) {
        CLoganProtocol space = spaces.get(spaceType);
        if (space != null) {
            space.cFlush();
        }
    }

    public void cSetMaxFileLen(long maxFileLen, int spaceType) {
        CLoganProtocol space = spaces.get(spaceType);
        if (space != null) {
            space.cSetMaxFileLen(maxFileLen);
        }
    }
}
