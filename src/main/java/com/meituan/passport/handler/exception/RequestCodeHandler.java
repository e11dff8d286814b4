/*
 * Chain handler that extracts a request code from the data of certain ApiExceptions, hands it to a
 * RequestCodeListener and consumes the exception. For code 101190, the data is read as JSON with a
 * requestCode field. For 121048, 121060 and 121153, it is read as a URL whose query may carry
 * requestCode, with a JSON request_code field as the fallback. Any other code, empty data or a
 * missing live activity lets the exception continue down the chain.
 */
package com.meituan.passport.handler.exception;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.exception.ApiException;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 从错误数据中解析 requestCode 并直接通知回调
 */
public final class RequestCodeHandler extends ApiExceptionHandler {
    /**
     * May be null, in which case a matching exception is still consumed without notice.
     */
    public RequestCodeListener listener;

    public interface RequestCodeListener {
        void onRequestCode(String str);
    }

    public RequestCodeHandler(FragmentActivity activity, RequestCodeListener requestCodeListener) {
        // No ApiErrorListener is given, so converter stays null for this handler.
        super(activity, null);
        this.listener = requestCodeListener;
    }

    @Override
    public final ApiException handleApiException(ApiException apiException) {
        String requestCode;
        if (apiException == null || getActivity() == null || TextUtils.isEmpty(apiException.data)) {
            return apiException;
        }
        String str2 = "request_code";
        if (apiException.code == 101190) {
            String str4 = apiException.data;
            String str5 = "requestCode";
            try {
                // Malformed JSON or a non-object value makes Gson throw. The catch preloads
                // plugins and leaves requestCode null, and that null is still delivered to the
                // listener.
                JsonObject asJsonObject = new JsonParser().parse(str4).getAsJsonObject();
                if (asJsonObject == null || !asJsonObject.has(str5)) {
                    requestCode = null;
                } else {
                    requestCode = asJsonObject.get(str5).getAsString();
                }
            } catch (Exception unused) {
                PluginPreloader.preloadPlugins();
                requestCode = null;
            }
        } else if (apiException.code == 121048 || apiException.code == 121060 || apiException.code == 121153) {
            String str6 = apiException.data;
            String str7 = "requestCode";
            HashMap hashMap2 = new HashMap();
            if (str6 != null) {
                // 解析 URL 查询参数
                try {
                    // Only the text after the first ? is parsed; for example,
                    // "v?requestCode=abc&x=1" gives {requestCode=abc, x=1}, while data with no ?
                    // leaves the map empty.
                    String[] split = str6.split("\\?", 2);
                    if (split.length >= 2) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(split[1]);
                        if (sb.toString().contains("&")) {
                            String[] split2 = sb.toString().split("&");
                            for (int i = 0; i < split2.length; i++) {
                                String[] split3 = split2[i].toString().split("=");
                                // A pair without = maps its name to an empty string. When a pair
                                // has several =, only the text between the first and second = is
                                // kept as the value.
                                if (split3.length <= 1) {
                                    hashMap2.put(URLDecoder.decode(split3[0], "UTF-8"), "");
                                } else {
                                    hashMap2.put(URLDecoder.decode(split3[0], "UTF-8"), URLDecoder.decode(split3[1], "UTF-8"));
                                }
                            }
                        } else {
                            String[] split4 = sb.toString().split("=");
                            if (split4.length <= 1) {
                                hashMap2.put(URLDecoder.decode(split4[0], "UTF-8"), "");
                            } else {
                                hashMap2.put(URLDecoder.decode(split4[0], "UTF-8"), URLDecoder.decode(split4[1], "UTF-8"));
                            }
                        }
                    }
                } catch (Exception unused2) {
                }
            }
            // A decoding error ends the parse but keeps the pairs already added, so a requestCode
            // read before the error is still used.
            if (hashMap2.size() > 0 && hashMap2.containsKey(str7)) {
                requestCode = (String) hashMap2.get(str7);
            } else if (str6.contains(str2)) {
                try {
                    requestCode = new JsonParser().parse(str6).getAsJsonObject().get(str2).getAsString();
                } catch (Exception unused3) {
                    PluginPreloader.preloadPlugins();
                    requestCode = null;
                }
            } else {
                requestCode = null;
            }
        } else {
            return apiException;
        }
        // Every matched code reaches this point even when no request code was found, so the
        // listener can receive null, and the exception is consumed either way.
        if (this.listener != null) {
            this.listener.onRequestCode(requestCode);
        }
        return null;
    }
}
