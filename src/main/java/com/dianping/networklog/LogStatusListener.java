/*
 * Deprecated callback that reports a log status change as a message plus a numeric status.
 */
package com.dianping.networklog;

@Deprecated
public interface LogStatusListener {
    /**
     * 日志状态改变的监听
     */
    void onStatusChanged(String statusMsg, int newStatus);
}
