/** Stand-in for the China Telecom one-key login SDK (a carrier sign-in service, not served): the SDK entry.
 * The carrier's gateway knows the number of the SIM that a request comes over; here the device's own
 * line number stands for it. A pre-login answers (on the main thread) with result 0, the number
 * masked and a fresh access code, or with -8003 when the device gives no number (-8001 before init).
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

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
        String number = appId == null ? null : com.ztuni.impl.AppContextProvider.lineNumber();
        try {
            if (TextUtils.isEmpty(number)) {
                json.put("result", appId == null ? -8001 : -8003);
                json.put("msg", appId == null ? "SDK is not initialised" : "no SIM number on this device");
            } else {
                JSONObject data = new JSONObject();
                data.put("number", com.ztuni.impl.AppContextProvider.masked(number));
                data.put("accessCode", UUID.randomUUID().toString().replace("-", ""));
                data.put("expiredTime", 3600);
                data.put("gwAuth", Integer.toHexString(number.hashCode()));
                json.put("result", 0);
                json.put("data", data);
            }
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
