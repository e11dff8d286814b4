/** Stand-in for the China Mobile one-key login SDK (a carrier sign-in service, not served): a phone-number (pre-login) request. The carrier gateway can't be reached
 * from here, so it answers the listener (on the main thread) with resultCode 200010 and a
 * description; there is no success.
 */
package com.cmic.sso.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 implements Runnable {
    private final f listener;

    public c_2(a auth, Object context, a_2 params, a_2 sameParams, String appKey, String appId, f listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 200010);
            result.put("desc", "carrier one-key login is not available on this device");
            result.put("resultDesc", "carrier one-key login is not available on this device");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(result);
            }
        });
    }
}
