/*
 * A callback that resolves one domain name for an Android Context, given an options marker type
 * that declares no members.
 */
package com.meituan.android.httpdns;

import android.content.Context;

public interface DnsResolveCallback {
    public interface ResolveOptions {
    }

    void resolveDomain(Context context, String str, ResolveOptions resolveOptions);
}
