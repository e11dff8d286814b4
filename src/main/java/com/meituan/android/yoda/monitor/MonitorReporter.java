/*
 * Declares reporting of errors and events, each with extra key-value pairs, and of success status
 * with a retry count.
 */
package com.meituan.android.yoda.monitor;

import java.util.HashMap;

public interface MonitorReporter {

    void reportError(String errorCode, String errorInfo, HashMap<String, String> extraInfo);

    void reportEvent(String eventCode, String extra, HashMap<String, String> extraInfo);

    void reportStatus(String errorCode, boolean success, int retryNum);
}
