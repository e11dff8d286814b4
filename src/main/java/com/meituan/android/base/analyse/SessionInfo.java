/*
 * Mutable holder whose session id LaunchInterceptor loads, replaces and returns.
 */
package com.meituan.android.base.analyse;

/**
 * 会话
 */
public final class SessionInfo
{

    /**
     * 会话ID
     */
    public String sessionId;

    public SessionInfo()
    {
    }
}
