/** Stand-in for Logan's network holder: the context and, once fetched, the connectivity manager the writer checks Wi-Fi with. */
package com.dianping.networklog;

import android.content.Context;

public final class NetworkProvider {
    public Object context;
    public Object connectivityManager;

    public NetworkProvider(Context context) {
        this.context = context;
    }
}
