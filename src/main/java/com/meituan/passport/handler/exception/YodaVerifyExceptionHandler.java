/*
 * Chain handler that starts a Yoda verification when an ApiException calls for one, then resumes
 * through the listener's CallbackResumeHandler. For code 101190, the data is JSON holding
 * requestCode and optionally ticket. For 121048 and 121060, the request code comes from a URL
 * query or a JSON request_code field, and no ticket is used. With a request code, it reports the
 * trigger and start events and launches YodaConfirm with a YodaVerifyListener; without one, it
 * completes the resume subject. Other codes, empty data or no live activity leave the exception
 * for later handlers.
 */
package com.meituan.passport.handler.exception;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.handler.resume.CallbackResumeHandler;
import com.meituan.passport.handler.resume.ResumeErrorCallback;
import com.meituan.passport.handler.resume.YodaVerifyListener;
import com.meituan.passport.utils.LoginAnalytics;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Objects;

public final class YodaVerifyExceptionHandler extends ApiExceptionHandler {
    /**
     * When set, this must be a ResumeErrorCallback, because it is cast to one before use. When
     * null, a matching exception is consumed without starting verification.
     */
    public ResumeListener listener;

    /**
     * Declares no methods; the handler reads everything it needs from the concrete
     * ResumeErrorCallback.
     */
    public interface ResumeListener {
    }

    public YodaVerifyExceptionHandler(FragmentActivity activity, ResumeListener resumeListener) {
        // Passes a null ApiErrorListener, so converter is never consulted by this handler.
        super(activity, null);
        this.listener = resumeListener;
    }

    @Override
    public final ApiException handleApiException(ApiException apiException) {
        if (apiException == null || getActivity() == null || TextUtils.isEmpty(apiException.data)) {
            return apiException;
        }
        String requestCode;
        String ticket;
        String str3 = "request_code";
        if (apiException.code == 101190) {
            String str4 = apiException.data;
            String str5 = "requestCode";
            try {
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
            // The same data is parsed a second time for the ticket. A failure there nulls only the
            // ticket and leaves the request code already read.
            String str6 = apiException.data;
            try {
                JsonObject asJsonObject2 = new JsonParser().parse(str6).getAsJsonObject();
                if (asJsonObject2 != null && asJsonObject2.has("ticket")) {
                    ticket = asJsonObject2.get("ticket").getAsString();
                } else {
                    ticket = null;
                }
            } catch (Exception unused2) {
                PluginPreloader.preloadPlugins();
                ticket = null;
            }
        } else if (apiException.code == 121048 || apiException.code == 121060) {
            String str7 = apiException.data;
            String str8 = "requestCode";
            HashMap hashMap2 = new HashMap();
            if (str7 != null) {
                // 解析 URL 查询参数
                try {
                    // Query parsing matches RequestCodeHandler; for example, "v?requestCode=abc"
                    // gives requestCode abc, while a missing ? leaves the map empty so that the
                    // request_code JSON fallback is tried.
                    String[] split = str7.split("\\?", 2);
                    if (split.length >= 2) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(split[1]);
                        if (sb.toString().contains("&")) {
                            String[] split2 = sb.toString().split("&");
                            for (int i = 0; i < split2.length; i++) {
                                String[] split3 = split2[i].toString().split("=");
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
                } catch (Exception unused3) {
                }
            }
            if (hashMap2.size() > 0 && hashMap2.containsKey(str8)) {
                requestCode = (String) hashMap2.get(str8);
            } else if (str7.contains(str3)) {
                try {
                    requestCode = new JsonParser().parse(str7).getAsJsonObject().get(str3).getAsString();
                } catch (Exception unused4) {
                    PluginPreloader.preloadPlugins();
                    requestCode = null;
                }
            } else {
                requestCode = null;
            }
            // These codes never carry a ticket, so the verify listener receives null for it.
            ticket = null;
        } else {
            return apiException;
        }
        if (this.listener != null) {
            ResumeErrorCallback resumeErrorCallback = (ResumeErrorCallback) this.listener;
            CallbackResumeHandler callbackResumeHandler = resumeErrorCallback.resumeHandler;
            FragmentActivity activity = resumeErrorCallback.activity;
            ApiException apiException2 = resumeErrorCallback.exceptionMessage;
            // Throws NullPointerException when the callback has no resume handler, before any
            // reporting happens.
            Objects.requireNonNull(callbackResumeHandler);
            // An empty or missing request code ends the resume flow at once with onCompleted, and
            // no verification is started.
            if (TextUtils.isEmpty(requestCode)) {
                callbackResumeHandler.resultSubject.onCompleted();
            } else {
                // When the callback holds no original exception, -999 is reported as its code; for
                // example, a stored exception with code 401 reports 401.
                LoginAnalytics.getInstance().reportYodaVerifyTriggered(activity, callbackResumeHandler.sourceTag, callbackResumeHandler.defaultCode, apiException2 != null ? apiException2.code : -999);
                LoginAnalytics.getInstance().reportYodaVerifyStart(activity, callbackResumeHandler.sourceTag, callbackResumeHandler.defaultCode, apiException2 != null ? apiException2.code : -999);
                try {
                    // reportFirstIdentify runs with 0 before the confirmation starts, so it is
                    // recorded even when startConfirm throws.
                    LoginBiReporter.reportFirstIdentify(0);
                    // A failure to start verification preloads plugins and completes the resume
                    // result without a value, and the exception is still consumed.
                    YodaConfirm.getInstance(activity, new YodaVerifyListener(callbackResumeHandler, ticket, activity, apiException2)).startConfirm(requestCode);
                } catch (Exception unused5) {
                    PluginPreloader.preloadPlugins();
                    callbackResumeHandler.resultSubject.onCompleted();
                }
            }
        }
        // Every matched code is consumed here, whether verification started, failed to start or
        // was skipped.
        return null;
    }
}
