/** Stand-in for the network kernel's network service: keeps the app and its environment and builds the URI a request goes to. */
package com.sankuai.meituan.kernel.net.impl;

import android.app.Application;
import android.net.Uri;

import com.sankuai.meituan.kernel.net.base.NetEnvInfo;
import com.sankuai.meituan.kernel.net.singleton.NetSingleton;

public final class NetworkServiceImpl implements NetSingleton {
    public final Application application;
    public final NetEnvInfo envInfo;

    public NetworkServiceImpl(Application application, NetEnvInfo envInfo) {
        this.application = application;
        this.envInfo = envInfo;
    }

    /** A builder over the request's URI, on the scheme the request uses. */
    public Uri.Builder buildUri(Uri uri, boolean isHttps) {
        return uri.buildUpon().scheme(isHttps ? "https" : "http");
    }
}
