/**
 * Stand-in for Logan's native log writer (a C library in the SDK): a plain Java writer that appends
 * each log line, as a JSON object, to the file opened in the log directory. A write that would pass
 * the maximum file length is refused with -4030 (file full).
 */
package com.dianping.networklog.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class CLoganProtocol {
    public File cacheDir;
    public File logDir;
    public File current;
    public String key = "";
    public boolean debug;
    public long maxFileLen = Long.MAX_VALUE;
    private Writer writer;
    private long length;

    public synchronized int cInit(String cachePath, String logPath, int maxFile, String key, int isSdFile) {
        cacheDir = new File(cachePath);
        logDir = new File(logPath);
        this.key = key == null ? "" : key;
        if (maxFile > 0) {
            maxFileLen = maxFile;
        }
        return (cacheDir.isDirectory() || cacheDir.mkdirs()) && (logDir.isDirectory() || logDir.mkdirs()) ? 0 : -1;
    }

    /** Opens (appending) the named file of the log directory, or the file at an absolute path. */
    public synchronized int cOpen(String name) {
        if (logDir == null || name == null) {
            return -1;
        }
        File file = new File(name);
        if (!file.isAbsolute()) {
            file = new File(logDir, name);
        }
        closeWriter();
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
            current = file;
            length = file.length();
            return 0;
        } catch (IOException e) {
            current = null;
            return -2;
        }
    }

    public void cSetDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized int cWrite(int flag, String log, long logTime, long threadId, String threadName, long isMainThread,
                                   int processStatus, String copyLogPath, int[] status, long featureFlag) {
        if (writer == null) {
            status[0] = -1;
            return -1;
        }
        String line;
        try {
            JSONObject json = new JSONObject();
            json.put("c", log);
            json.put("f", flag);
            json.put("l", logTime);
            json.put("n", threadName);
            json.put("i", threadId);
            json.put("m", isMainThread);
            line = json.toString() + "\n";
        } catch (JSONException e) {
            status[0] = -1;
            return -1;
        }
        byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
        if (length + bytes.length > maxFileLen) {
            status[0] = -4030;
            return -4030;
        }
        try {
            writer.write(line);
            length += bytes.length;
            status[0] = 0;
            return 0;
        } catch (IOException e) {
            status[0] = -3;
            return -3;
        }
    }

    public synchronized int cWriteFlush(int flag, String log, long logTime, long threadId, String threadName, long isMainThread,
                                        int processStatus, String copyLogPath, int[] status, long featureFlag) {
        int code = cWrite(flag, log, logTime, threadId, threadName, isMainThread, processStatus, copyLogPath, status, featureFlag);
        cFlush();
        return code;
    }

    public synchronized long cCurrentLength() {
        return current == null ? 0 : length;
    }

    public synchronized void cFlush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    /** The key of this session's files, handed to the upload. */
    public String cGetUplaodKey() {
        return key;
    }

    public void cSetMaxFileLen(long maxFileLen) {
        this.maxFileLen = maxFileLen;
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
