package com.meituan.android.httpdns;

/**
 * 保存回调和监听器
 */
public final class HttpDnsGlobals {
    //解析回调
    public static volatile DnsResolveCallback callback;
    //外部监听结果的监听器
    public static volatile DnsResultListener listener;
}
