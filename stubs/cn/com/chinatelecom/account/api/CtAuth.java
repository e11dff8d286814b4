/** Stand-in for the China Telecom one-key login SDK (a carrier sign-in service, not served): the SDK entry. The carrier gateway can't be reached from here, so a pre-login answers (on the
 * main thread) with result -8003 and a message; there is no success.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    private String appId;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, Object logger) {
        this.appId = appId;
    }

    public void requestPreLogin(CtSetting setting, final ResultListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", appId == null ? -8001 : -8003);
            json.put("msg", appId == null ? "SDK is not initialised" : "carrier one-key login is not available on this device");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final String answer = json.toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(answer);
            }
        });
    }
}
