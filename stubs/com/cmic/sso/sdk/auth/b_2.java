/** Stand-in for the China Mobile one-key login SDK (a carrier sign-in service, not served): a token
 * request. The carrier's gateway knows the number of the SIM that the request comes over; here the
 * device's own line number stands for it. With a number the listener gets resultCode 103000 and a
 * fresh token, without one 200010 and a description; it answers on the main thread.
 */
package com.cmic.sso.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmic.sso.sdk.a_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class b_2 implements Runnable {
    private final f listener;

    public b_2(a auth, Object context, a_2 params, a_2 sameParams, String appKey, String appId, f listener) {
        this.listener = listener;
    }

    /** The success answer for this number. */
    protected void answer(JSONObject result, String number) throws JSONException {
        result.put("token", UUID.randomUUID().toString().replace("-", ""));
        result.put("openId", Integer.toHexString(number.hashCode()));
    }

    @Override
    public void run() {
        final JSONObject result = new JSONObject();
        String number = com.ztuni.impl.AppContextProvider.lineNumber();
        try {
            if (TextUtils.isEmpty(number)) {
                result.put("resultCode", 200010);
                result.put("desc", "no SIM number on this device");
                result.put("resultDesc", "no SIM number on this device");
            } else {
                result.put("resultCode", 103000);
                answer(result, number);
            }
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
