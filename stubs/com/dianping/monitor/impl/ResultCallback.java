// Monitor SDK's upload result callback: one call per upload with its key, tunnel, sample index, size, ip, code and error (null on success).
package com.dianping.monitor.impl;

public interface ResultCallback {
    void onResult(String key, int tunnel, int sampleIndex, int size, String ip, int code, Throwable error);
}
