/*
 * Runs an MSI sendRequest call as a mapi request. It resolves the shared executor, loading a
 * provider through ServiceLoader on first use, then builds the request with MapiRequestBuilder,
 * executes it and reports to the MSI callback. A response whose result is a DPObject is converted
 * by buildResponse. Every other outcome ends in onFail with a JSON string of statusCode and
 * content. Local failures use codes 1401 to 1405, and server errors use 500 with a body from
 * errorToJson.
 */
package com.dianping.mapi.msi;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.ServiceCallback;
import com.dianping.dataservice.ServiceExecutor;
import com.dianping.dataservice.ServiceRequest;
import com.dianping.dataservice.ServiceResponse;
import com.dianping.dataservice.http.impl.HttpResponseImpl;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.mapi.msi.utils.MapiRequestBuilder;
import com.dianping.model.SimpleMsg;
import com.meituan.msi.api.ApiCallback2;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.mapi.base.IBaseBizAdaptor;
import com.meituan.msi.mapi.base.SendRequestParam;
import com.meituan.msi.mapi.base.SendRequestResponse;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsiMapiSendRequest extends IBaseBizAdaptor {
    /**
     * 网络请求
     */
    @Override
    public final void doSendRequest(MsiCustomContext msiContext, SendRequestParam params, @NonNull final ApiCallback2<SendRequestResponse> callback) {
        final MapiServiceHolder holder = MapiServiceHolder.ServiceSingletonHolder.instance;
        final Activity activity = msiContext.getActivity();
        // Only the first provider found is used. Any exception leaves the field null, so the next
        // call tries loading again.
        if (holder.service == null) {
            try {
                final List providers =
                        ServiceLoader.loadServices(
                                IMapiServiceProvider.class,
                                "common_mapi_service_provider",
                                null);
                if (providers != null && providers.size() > 0) {
                    holder.service = ((IMapiServiceProvider) providers.get(0))
                            .createMapiService(activity);
                }
            } catch (final Throwable ignored) {
                holder.service = null;
            }
        }

        final ServiceExecutor service = holder
                .service;
        if (service == null) {
            sendFailure(1401, "请调用桥方法前保证 Service loader 可用或手动注入 mapi service", callback);
            return;
        }

        // 尝试发起 Http 请求
        final MApiRequest request;
        // A params object that cannot be read as JSON makes the builder throw; this is reported as
        // 1402 instead of reaching the executor.
        try {
            request = MapiRequestBuilder.buildRequest(params);
        } catch (Throwable throwable) {
            sendFailure(1402, "构造 Request 失败: " + throwable.getMessage(), callback);
            return;
        }
        // The outcome arrives later through this callback, so doSendRequest returns before the
        // request finishes.
        service.exec(request, new ServiceCallback() {
            @Override
            public void onSuccess(ServiceRequest req, ServiceResponse response) {
                // The response is taken as a MApiResponse, and buildResponse further casts it
                // to HttpResponseImpl.
                final MApiResponse clickDispatcher = (MApiResponse) response;
                try {
                    // A null or non-DPObject result is rejected with 1403, because buildResponse
                    // casts the result to DPObject.
                    if (clickDispatcher.result() != null && clickDispatcher.result() instanceof DPObject) {
                        callback.onSuccess(buildResponse(MsiMapiSendRequest.this, clickDispatcher));
                    } else {
                        sendFailure(1403, "Response 格式非法", callback);
                    }
                } catch (Throwable throwable) {
                    // Catches exceptions from buildResponse and from the MSI callback's onSuccess
                    // alike, so both are reported as 1404.
                    sendFailure(1404, "回调成功结果失败：" + throwable.getMessage(), callback);
                }
            }

            @Override
            public void onFailure(ServiceRequest req, ServiceResponse errorResponse) {
                final MApiRequest request = (MApiRequest) req;
                final MApiResponse clickDispatcher = (MApiResponse) errorResponse;
                try {
                    // The error JSON from errorToJson becomes the content string, so the server
                    // details are nested as text inside the outer JSON.
                    sendFailure(500, errorToJson(MsiMapiSendRequest.this, clickDispatcher), callback);
                } catch (Throwable throwable) {
                    sendFailure(1405, "回调失败结果失败：" + throwable.getMessage(), callback);
                }
            }
        });
    }

    /**
     * 构建 MSI response
     */
    public static SendRequestResponse buildResponse(MsiMapiSendRequest msiMapiSendRequest, MApiResponse response) {
        // Takes the body text from the "data" field first. If that is empty, it joins the string
        // array; for example, parts "{\"a\":" and "1}" give "{\"a\":1}". If the text is still
        // empty, it falls back to "datalist".
        final DPObject dpObject = (DPObject) ((HttpResponseImpl) response).result;
        String json = dpObject.getString("data");
        final String[] bytes = dpObject.getStringArray();
        if (TextUtils.isEmpty(json)) {
            if (bytes != null && bytes.length > 0) {
                final StringBuilder builder = new StringBuilder();
                for (String part : bytes) {
                    builder.append(part);
                }
                json = builder.toString();
            } else {
                json = "";
            }
        }
        if (TextUtils.isEmpty(json)) {
            json = dpObject.getString("datalist");
        }

        final SendRequestResponse sendRequestResponse = new SendRequestResponse();
        final SendRequestResponse.Result result = new SendRequestResponse.Result();
        result.data = json;

        final HttpResponseImpl httpResponse = (HttpResponseImpl) response;
        final List<NameValuePair> httpHeaders = httpResponse.headers;
        // Headers are copied into a map, so a header name that repeats keeps only its last value.
        final HashMap<String, String> headersOutter = new HashMap<>();
        if (httpHeaders != null && httpHeaders.size() > 0) {
            for (NameValuePair header : httpHeaders) {
                headersOutter.put(header.getName(),
                        header.getValue());
            }
        }
        result.responseHeaders = headersOutter;
        result.statusCode = httpResponse.statusCode;
        sendRequestResponse.result = result;

        return sendRequestResponse;
    }

    /**
     * With a SimpleMsg, its fields are copied. Without one, the status code is repeated as
     * errorCode and networkCode. A failure part way through returns only the keys already written,
     * which may be "{}".
     */
    public static String errorToJson(MsiMapiSendRequest msiMapiSendRequest, @NonNull MApiResponse response) {
        final JSONObject data = new JSONObject();
        try {
            final SimpleMsg simpleMsg = response.message();
            if (simpleMsg != null) {
                data.put("statusCode", response.statusCode());
                data.put("errorCode", simpleMsg.errorCode);
                data.put("title", simpleMsg.title);
                data.put("content", simpleMsg.content);
                data.put("flag", simpleMsg.flag);
                data.put("data", simpleMsg.data);
            } else {
                data.put("statusCode", response.statusCode());
                data.put("errorCode", response.statusCode());
                data.put("networkCode", response.statusCode());
                data.put("content", "error msg object is null");
            }
        } catch (Throwable throwable) {
            // nothing
        }
        return data.toString();
    }

    /**
     * The same status code is passed both as the onFail code and inside the JSON content.
     */
    public final void sendFailure(int statusCode, String content, ApiCallback2<SendRequestResponse> callBack) {
        final JSONObject data = new JSONObject();
        try {
            data.put("statusCode", statusCode);
            data.put("content", content);
        } catch (JSONException e) {
            //nothing
        }
        callBack.onFail(statusCode, data.toString());
    }
}
