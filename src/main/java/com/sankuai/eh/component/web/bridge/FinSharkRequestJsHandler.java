/*
 * Runs a GET or POST network request on behalf of JavaScript and returns status, headers and body.
 * innerExec validates the url and method, builds headers (timeout, fail-over, optional cookie from
 * the WebView CookieManager), then enqueues the call. On a response, any Set-Cookie headers are
 * written back to the CookieManager when auto_cookie is set. The body, parsed as JSON unless
 * data_encoding is RAW, is packed by processResultOnResponse. Each stage is reported through
 * reportSharkRequestState: 0 entry, 1 bad url, 2 bad method, 3 sending, 4 successful response, 5
 * unsuccessful response or failure.
 */
package com.sankuai.eh.component.web.bridge;

import android.webkit.CookieManager;

import com.sankuai.eh.component.service.network.NetworkFactory;
import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.eh.component.service.utils.JsonUtils;
import com.sankuai.eh.component.service.utils.RouteMatcher;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.m0;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FinSharkRequestJsHandler extends EHBaseJsHandler {

    /**
     * Falls back to form encoding when no header map is given or neither spelling of the content
     * type key is present; only these two exact casings are checked.
     */
    private String getContentType(Map<String, String> headers) {
        String contentType = "application/x-www-form-urlencoded";

        if (headers == null) {
            return contentType;
        }

        String[] keys = new String[]{"content-type", "Content-Type"};
        for (String key : keys) {
            String content = headers.get(key);
            if (content != null) {
                return content;
            }
        }
        return contentType;
    }

    /**
     * Without auto_cookie nothing is stored. Otherwise cookie acceptance is switched on first so
     * that setCookie is not ignored.
     */
    private void processCookieIfNeed(boolean autoCookie, List<Header> headers, String url) {
        if (!autoCookie) {
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        if (!cookieManager.acceptCookie()) {
            cookieManager.setAcceptCookie(true);
        }

        for (Header header : headers) {
            // The header name is compared case-sensitively, so only "Set-Cookie" spelled exactly
            // this way is stored; empty values are skipped.
            if (header.a.equals("Set-Cookie")) {
                String value = header.b;
                if (value != null && value.length() > 0) {
                    cookieManager.setCookie(url, value);
                }
            }
        }
    }

    /**
     * Mutates and returns the same map. The timeout is sent even when it is 0 (the default), as
     * "0".
     */
    private Map<String, String> processHeaderBeforeRequest(Map<String, String> headers, String url, boolean autoCookie, boolean failOver, int timeout) {
        headers.put("retrofit-mt-request-timeout", String.valueOf(timeout));
        headers.put("fail-over", String.valueOf(failOver));

        // A cookie supplied by the page under either casing wins. Only when both are absent and
        // auto_cookie is on is the WebView cookie for this url added, always under lowercase
        // "cookie".
        String cookie = headers.get("cookie") != null ? headers.get("cookie") : headers.get("Cookie");
        if (cookie == null && autoCookie) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookie = cookieManager.getCookie(url);
            headers.put("cookie", cookie);
        }
        return headers;
    }

    /**
     * Builds the object handed to JS: url, header map, data and statusCode.
     */
    private JSONObject processResultOnResponse(String url, int statusCode, Object data, List<Header> headers) {
        JSONObject result = new JSONObject();
        try {

            JSONObject header = new JSONObject();
            if (headers != null) {
                for (Header h : headers) {
                    header.put(h.a, h.b);
                }
            }
            // A missing body becomes an empty JSON object, so "data" is always present.
            data = data == null ? new JSONObject() : data;
            result.put("url", url);
            result.put("header", header);
            result.put("data", data);
            result.put("statusCode", statusCode);
        } catch (JSONException e) {
            try {
                result.put("url", url);
                result.put("statusCode", -999);
                result.put("data", "JSON processing error");
                result.put("header", null);
            } catch (JSONException ignored) {
            }
        }
        return result;
    }

    /**
     * Sends one monitor event keyed "ehc.bridge.shark"; only the first optional duration is used,
     * and it is tagged only when one is passed.
     */
    public static void reportSharkRequestState(String url, String state, String... duration) {
        EHLog.MonitorBuilder builder = new EHLog.MonitorBuilder();
        builder.setKey("ehc.bridge.shark");
        builder.addTag("state", state);
        builder.addTag("url", url);
        builder.addTag("os", "android");
        if (duration.length > 0)
            builder.addTag("duration", duration[0]);
        builder.send();
    }

    @Override
    public void innerExec() {
        JSONObject args = jsBean().argsJson;

        String url = args.optString("url", "");
        // Upper-cased so "get" or "post" from the page are accepted.
        String method = args.optString("method", "").toUpperCase();

        // The base url is used only as the monitor tag, not for the request itself.
        String baseUrl = RouteMatcher.getBaseUrl(url);

        reportSharkRequestState(baseUrl, "0");
        if (!url.startsWith("http")) {
            jsCallbackError(Integer.parseInt("520"), "FinBridgeErrorInputMissingField");
            reportSharkRequestState(baseUrl, "1");
            return;
        }

        if (!method.equals("GET") && !method.equals("POST")) {
            jsCallbackError(Integer.parseInt("521"), "FinBridgeErrorInputOutOfRange");
            reportSharkRequestState(baseUrl, "2");
            return;
        }

        Map<String, String> urlParameter = JsonUtils.jsonToMap(args.optJSONObject("url_parameter"));
        Map<String, String> header = JsonUtils.jsonToMap(args.optJSONObject("header"));
        Object bodyParameter;
        try {
            // A missing body_parameter becomes an empty JSON object, so a POST then sends "{}".
            bodyParameter = args.get("body_parameter");
        } catch (JSONException ignore) {
            bodyParameter = new JSONObject();
        }

        String dataEncoding = args.optString("data_encoding", "JSON").toUpperCase();

        int timeout = args.optInt("timeout", 0);
        boolean autoCookie = args.optBoolean("auto_cookie", false);
        // Fail-over is on unless the page disables it, while auto cookies are off unless the page
        // asks for them.
        boolean failOver = args.optBoolean("enable_failover", true);

        header = processHeaderBeforeRequest(header, url, autoCookie, failOver, timeout);

        reportSharkRequestState(baseUrl, "3");

        long startTime = System.currentTimeMillis();

        Call<ResponseBody> call;

        if ("GET".equals(method)) {
            // GET sends no body; url_parameter is passed to the service for both methods.
            call = NetworkFactory.getNetService().get(url, header, urlParameter);
        } else {
            String contentType = getContentType(header);
            // The body is the parameter's string form, a serialized JSON object or a plain string,
            // encoded with the default charset and tagged with the resolved content type.
            RequestBody body = m0.c(bodyParameter.toString().getBytes(), contentType);
            call = NetworkFactory.getNetService().post(url, header, urlParameter, body);
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The duration is measured from just before the call was built, so it covers
                // queueing and the network.
                long duration = System.currentTimeMillis() - startTime;
                try {
                    Object data = null;
                    ResponseBody body = response.body();
                    if (body != null) {
                        String bodyStr = body.string();
                        // Any encoding other than RAW must be a JSON object; an array or plain
                        // text throws and ends in the -999 error callback below.
                        if ("RAW".equals(dataEncoding)) {
                            data = bodyStr;
                        } else {
                            data = new JSONObject(bodyStr);
                        }
                    }

                    List<Header> headers = response.headers();

                    // Cookies are stored against the URL of the request actually sent, while the
                    // result reports the url the page passed in.
                    String requestUrl = call.request().url();

                    processCookieIfNeed(autoCookie, headers, requestUrl);

                    JSONObject result = processResultOnResponse(url, response.code(), data, headers);
                    jsCallback(result);
                } catch (Exception e) {
                    jsCallbackError(Integer.parseInt("-999"), e.getMessage());
                } finally {
                    // The monitor event is sent even when parsing failed: state 4 or 5 depends
                    // only on response.isSuccessful, not on whether JS got a result.
                    if (response.isSuccessful()) {
                        reportSharkRequestState(baseUrl, "4", String.valueOf(duration));
                    } else {
                        reportSharkRequestState(baseUrl, "5", String.valueOf(duration));
                    }
                }
            }

            @Override
            public final void onFailure(Call<ResponseBody> call, Throwable t) {
                long duration = System.currentTimeMillis() - startTime;
                reportSharkRequestState(baseUrl, "5", String.valueOf(duration));

                // A transport failure still goes to the success callback, as a result with
                // statusCode -999 and an empty data object, not as an error callback.
                JSONObject result = processResultOnResponse(url, -999, null, null);
                jsCallback(result);
            }
        });
    }
}
