/** Stand-in for the China Mobile one-key login SDK (a carrier sign-in service, not served): the SDK entry: e(context) gives the shared instance, c is the request timeout in ms, b the
 * context, a(listener) starts the parameters of a request, f(context) describes the network.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cmic.sso.sdk.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class a {
    private static a instance;

    public final Context b;
    public long c = 8000L;

    private a(Context context) {
        this.b = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized a e(Context context) {
        if (instance == null) {
            instance = new a(context);
        }
        return instance;
    }

    public a_2 a(f listener) {
        a_2 params = new a_2();
        params.values.put("timeout", c);
        params.values.put("listener", listener);
        return params;
    }

    /** The network type: networkType 1 = mobile data, 2 = wifi, 0 = none. */
    public JSONObject f(Context context) throws JSONException {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int type = 0;
        if (info != null && info.isConnected()) {
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
        }
        JSONObject json = new JSONObject();
        json.put("networkType", String.valueOf(type));
        return json;
    }
}
