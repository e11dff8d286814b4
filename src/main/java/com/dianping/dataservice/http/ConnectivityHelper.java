/*
 * Keeps an Android context, which is fixed at construction, and a connectivity manager field that
 * starts null and can be reassigned.
 */
package com.dianping.dataservice.http;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityHelper {
    public final Context context;
    public ConnectivityManager connectivityManager;

    public ConnectivityHelper(Context context) {
        this.context = context;
    }
}
