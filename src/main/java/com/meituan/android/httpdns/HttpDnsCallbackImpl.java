/*
 * Empty final class that implements DnsResolveCallback.ResolveOptions and adds no members of its
 * own.
 */
package com.meituan.android.httpdns;

public final class HttpDnsCallbackImpl implements DnsResolveCallback.ResolveOptions {
}
