/*
 * Inspects each MApi response after it arrives: it reports malformed responses and maps selected
 * HTTP statuses to monitoring error codes, then builds an MtsiInfo from the JSON body (status 452)
 * or, when the sec-yoda-check header is true, from the parsed body. A 418 response whose info
 * marks a native verification with a request code starts a YodaConfirm flow. That flow gets a
 * YodaRetryListener holding the executor, request, callback and response, and the listener is
 * recorded in pendingListeners. A 418 without such a verification fails the callback instead.
 * matches returns true only for 418, telling the caller the response was taken over here.
 */
package com.meituan.android.risk.mapi.interceptors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dianping.dataservice.mapi.MApiExecutor;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.SingletonUtils;
import com.meituan.android.common.dfingerprint.DFPConfigs;
import com.meituan.android.common.dfingerprint.network.ContentType;
import com.meituan.android.risk.mapi.bean.MtsiInfo;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class YodaInterceptor implements com.dianping.dataservice.mapi.interceptors.InterceptorManager.RequestFilter {
    public final Context context;
    /**
     * Keyed by the challenge's request code, so a repeated code replaces the earlier listener.
     */
    public HashMap<String, YodaResponseListener> pendingListeners;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public Handler mainHandler;

    public YodaInterceptor(Context context) {
        this.context = context;
        pendingListeners = new HashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
        // Construction fails with NullPointerException if the MApi singleton holder has not been
        // set up.
        Objects.requireNonNull(SingletonUtils.InstanceHolder.instance);
    }

    @Override
    public final boolean matches(final MApiExecutor mApiExecutor, final MApiRequest mApiRequest, final com.dianping.dataservice.ServiceCallback serviceCallback, MApiResponse mApiResponse) {
        // This only reports (no headers, or status 400 or above with no result). Processing
        // continues either way.
        if (((com.dianping.dataservice.http.impl.HttpResponseImpl) mApiResponse).headers == null
                || ((com.dianping.dataservice.http.impl.HttpResponseImpl) mApiResponse).statusCode >= 400
                && ((com.dianping.dataservice.http.impl.HttpResponseImpl) mApiResponse).result == null) {
            ReportHelper.reportError("risk_response_bad", 900, mApiRequest != null ? mApiRequest.url() : "");
        }
        String requestUrl = mApiRequest != null ? mApiRequest.url() : "";
        int errorCode = 0;
        // The response is cast to HttpResponseImpl, so any other MApiResponse type throws
        // ClassCastException out of this method. Statuses without a case leave errorCode at 0, and
        // nothing is reported.
        switch (((com.dianping.dataservice.http.impl.HttpResponseImpl) mApiResponse).statusCode) {
            case 302:
                errorCode = 1302;
                break;
            case 403:
                errorCode = 14031;
                try {
                    List<com.dianping.apache.http.NameValuePair> headers = ((com.dianping.dataservice.http.impl.HttpResponseImpl) mApiResponse).headers;
                    if (headers != null) {
                        // Header order decides the code: the last matching forbidden header in the
                        // list wins. X-UFE-Forbidden followed by X-Forbid-Reason yields 14030, and
                        // neither header present keeps 14031.
                        int forbiddenCode = 14031;
                        for (com.dianping.apache.http.NameValuePair header : headers) {
                            if (header == null) {
                                continue;
                            }
                            if ("x-ufe-forbidden".equals(header.getName())
                                    || "X-UFE-Forbidden".equals(header.getName())) {
                                forbiddenCode = 1403;
                            }
                            if ("x-forbid-reason".equals(header.getName())
                                    || "X-Forbid-Reason".equals(header.getName())) {
                                forbiddenCode = 14030;
                            }
                        }
                        errorCode = forbiddenCode;
                    }
                } catch (Exception e) {

                }
                break;
            case 414:
                errorCode = 1414;
                break;
            case 431:
                errorCode = 1431;
                break;
            case 418:
                errorCode = 1418;
                break;

        }
        if (errorCode != 0) {
            ReportHelper.reportError("risk_http_error_code", errorCode, requestUrl);
        }

        MtsiInfo mtsiInfo = new MtsiInfo();
        mtsiInfo.httpCode = ((com.dianping.dataservice.http.impl.HttpResponseImpl) mApiResponse).statusCode;
        if (mtsiInfo.httpCode == 452) {
            try {
                // body
                JSONObject jsonObj = new JSONObject(((com.dianping.dataservice.mapi.impl.BasicMApiResponse) mApiResponse).message().data);
                JSONObject customData = jsonObj.optJSONObject("customData");
                if (customData != null) {
                    mtsiInfo.requestCode = customData.optString("requestCode");
                }
                mtsiInfo.yodaCode = jsonObj.getInt("code");

            } catch (JSONException e) {

            }
        } else {
            // response headers
            try {
                boolean yodaHitted = false;
                String mResponseContentType = null;
                List<com.dianping.apache.http.NameValuePair> headers = ((com.dianping.dataservice.http.impl.HttpResponseImpl) mApiResponse).headers;
                if (headers != null) {
                    for (com.dianping.apache.http.NameValuePair header : headers) {
                        if (header == null) {
                            continue;
                        }
                        // Names match ignoring case, and when a header repeats, the last value
                        // wins. Only a value of "true", in any case, counts as a hit.
                        if (header.getName().equalsIgnoreCase("sec-yoda-check")) {
                            yodaHitted = header.getValue().equalsIgnoreCase("true") ? true : false;
                        }
                        if (header.getName().equalsIgnoreCase("Content-Type")) {
                            mResponseContentType = header.getValue();
                        }
                    }
                }

                // An absent Content-Type is treated as JSON here. When this test fails, mtsiInfo
                // keeps the fresh object carrying only httpCode.
                if (yodaHitted && (TextUtils.isEmpty(mResponseContentType) || mResponseContentType.contains(DFPConfigs.getContentType(ContentType.application_json)))) {
                    //如果yodaHitted 为真，并且返回的数据类型为json
                    mtsiInfo = MtsiInfo.parse(((com.dianping.dataservice.mapi.impl.BasicMApiResponse) mApiResponse).message().data);
                    // MtsiInfo.parse can return null, which skips the status copy and leads to the
                    // no-interception branch below.
                    if (mtsiInfo != null) {
                        mtsiInfo.httpCode = ((com.dianping.dataservice.http.impl.HttpResponseImpl) mApiResponse).statusCode;
                    }
                }
            } catch (Exception e) {

            }
        }

        // mtsiInfo is null only after a failed parse on the header path, because both other paths
        // keep a new instance.
        if (mtsiInfo == null) {
            // 没有广义的mtsiInfo 返回，不拦截请求
            ReportHelper.reportLatency("risk_parse_mtsi_fail", 0L, 100);
            return false;
        } else {
            // 拦截请求，处理风控
            if (mtsiInfo.httpCode == 452) {
                Objects.requireNonNull(SingletonUtils.InstanceHolder.instance);
                // For 452 the request is released when the pop setting is on. Since 452 is not
                // 418, matches still returns false.
                if (MApiConfig.ConfigHolder.INSTANCE.popEnabled) {
                    mApiRequest.release();
                }
            }

            if (mtsiInfo.httpCode == 418) {

                //native hit
                boolean yodaHitted = mtsiInfo.yodaCode == 406 && "native".equals(mtsiInfo.yodaReady) && !TextUtils.isEmpty(mtsiInfo.requestCode);
                if (yodaHitted) {
                    YodaRetryListener yodaResponseListener = new YodaRetryListener(
                            this, mApiExecutor, mApiRequest, serviceCallback, mApiResponse);
                    YodaConfirm.interceptConfirm(context, mtsiInfo.requestCode, yodaResponseListener);
                    pendingListeners.put(mtsiInfo.requestCode, yodaResponseListener);
                } else {
                    ReportHelper.reportLatency("risk_parse_mtsi_fail", 0L, 100);
                    // Without a native challenge, the caller's failure callback is invoked
                    // directly from here.
                    serviceCallback.onFailure(mApiRequest, mApiResponse);
                }

                // Returns true on both branches: either the confirm flow now holds the retry
                // listener, or the failure callback has already been called.
                return true;
            } else {
                return false;
            }
        }
    }
}
