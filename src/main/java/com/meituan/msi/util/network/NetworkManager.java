/*
 * Keeps one eagerly created shared instance whose client and dispatcher fields stay null until
 * other code assigns them.
 */
package com.meituan.msi.util.network;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public final class NetworkManager {

    private NetworkManager() {
    }

    public static final NetworkManager instance = new NetworkManager();

    public OkHttpClient client;
    public Dispatcher dispatcher;
}
