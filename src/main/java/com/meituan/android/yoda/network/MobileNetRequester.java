/*
 * Sends verification network requests in two ways. The JSON, form and file-upload entry points
 * each wrap their arguments in a task and submit it to the shared static executor.
 * requestWithHttpConnection instead performs a blocking HttpURLConnection call over a given
 * Android Network and reports the outcome to a callback. executorHolder must be set before any
 * task is submitted, or the task is dropped without running. The direct request reports through
 * the holder cast to JsNetworkCallback: onSuccess with the joined body, or onError with a status
 * or exception.
 */
package com.meituan.android.yoda.network;

import android.net.Network;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.bridge.knb.JsNetworkCallback;
import com.meituan.android.yoda.interfaces.FaceVerifyHolder;
import com.meituan.android.yoda.monitor.log.YodaLog;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.AsyncExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class MobileNetRequester extends BaseRequestParams {

    public RetrofitClient retrofitClient;

    /**
     * Static and set from outside this class; executeOnPool reads it on every call, so a replaced
     * or unavailable executor takes effect on the next submission.
     */
    public static AsyncExecutor executorHolder;

    /**
     * Lazy-holder singleton: INSTANCE is created when SingletonHolder is first loaded, and the JVM
     * performs that class initialization once and thread-safely.
     */
    public static final class SingletonHolder {
        public static MobileNetRequester INSTANCE = new MobileNetRequester();

        private SingletonHolder() {
        }
    }

    /**
     * Synchronized so that reading the holder and submitting happen as one step per call; when the
     * executor is null or reports itself unavailable, the runnable is discarded without running
     * and without notifying its callback.
     */
    public final synchronized void executeOnPool(Runnable runnable){
            AsyncExecutor executor = executorHolder;
            if(executor != null && !executor.isExecutorUnavailable()) {
                executor.executor.execute(runnable);
            }
    }
    public AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Connects, writes and reads on the calling thread; faceVerifyHolder is always cast to
     * JsNetworkCallback before a result is delivered.
     */
    public final void requestWithHttpConnection(Network network, String url, String method, String header, String params, FaceVerifyHolder<String> faceVerifyHolder, boolean proxy) {
        try {
            YodaLog.warn("h", "requestCommonRequest url = " + url + ", method = " + method + ", header=" + header + ", param = " + params);
            // Returns before any callback fires, so the caller gets neither success nor error for
            // an empty URL or a null network.
            if (TextUtils.isEmpty(url) || network == null) {
                return;
            }
            // A missing method defaults to POST, which sends params as the request body.
            if (TextUtils.isEmpty(method)) {
                method = "POST";
            }
            // For GET, params is a JSON object whose entries become query pairs via optString;
            // e.g. path /p with {"a":1,"b":"x"} becomes /p?a=1&b=x, and /p?c=2 becomes
            // /p?c=2&a=1&b=x, in JSONObject key order.
            if ("GET".equals(method.toUpperCase()) && !TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    Uri uri = Uri.parse(url);
                    StringBuilder urlBuilder = new StringBuilder(url);
                    if (jsonObject.length() > 0) {
                        Iterator<String> keys = jsonObject.keys();
                        // Flips to true after the first pair, so only that pair is prefixed with
                        // '?' and later pairs with '&'.
                        boolean isFirst = false;
                        // When the URL already has a query, every pair is prefixed with '&'.
                        if (!TextUtils.isEmpty(uri.getQuery())) {
                            while (keys.hasNext()) {
                                String key = keys.next();
                                urlBuilder.append("&")
                                        .append(key)
                                        .append("=")
                                        .append(jsonObject.optString(key));
                            }
                        } else {
                            while (keys.hasNext()) {
                                String key = keys.next();
                                urlBuilder.append(isFirst ? "&" : "?")
                                        .append(key)
                                        .append("=")
                                        .append(jsonObject.optString(key));
                                isFirst = true;
                            }
                        }
                        url = urlBuilder.toString();
                    }
                } catch (Exception e) {
                    // Malformed params JSON leaves the URL unchanged, and the request still goes
                    // out.
                    YodaLog.warn("h", "requestCommonRequest parse header error, = " + e.getMessage());
                }
            }
            URL intactUrl = new URL(url);
            // Opening through network.openConnection binds the request to that specific Network
            // rather than the system default route.
            HttpURLConnection connection = (HttpURLConnection) network.openConnection(intactUrl);
            connection.setRequestMethod(method.toUpperCase());
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            // Set before the custom headers, so a Content-Type entry in header replaces it.
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // header is a JSON object of name/value pairs; if it cannot be parsed, the error is
            // logged and the request proceeds with only the default Content-Type.
            if (!TextUtils.isEmpty(header)) {
                try {
                    JSONObject headerObj = new JSONObject(header);
                    Iterator<String> iterator = headerObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        YodaLog.warn("h", "key value, = " + key + " " + headerObj.optString(key));
                        connection.setRequestProperty(key, headerObj.optString(key));
                    }
                } catch (Exception e) {
                    YodaLog.warn("h", "requestCommonRequest parse header error, = " + e.getMessage());
                }
            }
            connection.connect();
            YodaLog.warn("h", "network connect ");
            //定义流，后续获取返回结果
            StringBuffer responseStr = new StringBuffer();
            //注意这里还是需要显式转写下大写的
            if ("POST".equals(method.toUpperCase())) {
                // The body is written only when params is non-empty, as UTF-8 text.
                if (!TextUtils.isEmpty(params)) {
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    writer.write(params);
                    writer.flush();
                    writer.close();
                }

                // getResponseCode waits for the status line; only 200 to 299 is treated as
                // success.
                int responseCode = connection.getResponseCode();
                YodaLog.warn("h", "network request success " + responseCode);
                if (responseCode >= 200 && responseCode < 300) {
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String temp = null;
                    // Lines are appended without separators, so a multi-line body loses its line
                    // breaks.
                    while (null != (temp = reader.readLine())) {
                        responseStr.append(temp);
                    }
                    reader.close();
                    YodaLog.warn("h", "requestCommonRequest useHttpConnection post, = " + responseStr.toString());
                } else {
                    YodaLog.warn("h", "network request fail " + connection.getResponseCode());
                    // Non-2xx statuses are reported with the HTTP status itself as the error code.
                    Error error = new Error();
                    error.code = responseCode;
                    error.message = "network request fail";
                    ((JsNetworkCallback) faceVerifyHolder).onError("", error);
                    return;
                }
            } else if ("GET".equals(method.toUpperCase())) {
                int responseCode = connection.getResponseCode();
                YodaLog.warn("h", "network request success " + responseCode);
                // A 302 still seen here is followed by hand once: Location is opened as a new GET
                // on the same Network, and any other non-2xx status after that goes to the error
                // branch.
                if (responseCode == 302) {
                    connection.disconnect();
                    String headerFiled = connection.getHeaderField("Location");
                    YodaLog.warn("h", "requestCommonRequest location url, = " + headerFiled);
                    URL redirect_url = new URL(headerFiled);
                    connection = (HttpURLConnection) network.openConnection(redirect_url);
                    connection.setRequestMethod("GET");
                    // The redirected request carries none of the custom headers or Content-Type
                    // set above.
                    responseCode = connection.getResponseCode();
                }
                if (responseCode >= 200 && responseCode < 300) {
                    //读取返回结果
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String temp = null;
                    while (null != (temp = reader.readLine())) {
                        responseStr.append(temp);
                    }
                    reader.close();
                    YodaLog.warn("h", "requestCommonRequest useHttpConnection get, = " + responseStr.toString());
                } else {
                    YodaLog.warn("h", "network request fail " + connection.getResponseCode());
                    Error error = new Error();
                    error.code = responseCode;
                    error.message = "network request fail";
                    ((JsNetworkCallback) faceVerifyHolder).onError("", error);
                    return;
                }
            }
            // Reached after a successful read, or directly for methods other than POST and GET,
            // which send nothing and report success with an empty string.
            connection.disconnect();
            String result = responseStr.toString();
            ((JsNetworkCallback) faceVerifyHolder).onSuccess("", result);
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an I/O failure, is reported with code
            // 10000 and the exception's message.
            Error error = new Error();
            error.code = 10000;
            error.message = e.getMessage();
            ((JsNetworkCallback) faceVerifyHolder).onError("", error);
            Log.e("h", "requestCommonRequest useHttpConnection, = " + e.getMessage(), e);
        }
    }

    public final void requestJson(String callType, int requestLane, String faceTypeTag, String requestCode, String url, boolean directRequest, HashMap<String, String> headers,
                                            FaceVerifyHolder<YodaResult> faceVerifyHolder) {
        // Runs only if executeOnPool finds a usable executor; otherwise the callback never fires.
        executeOnPool(new PostTask(this, callType, requestLane, faceTypeTag, requestCode, url, directRequest, headers, faceVerifyHolder));
    }

    public final void uploadFile(String callType, int requestLane, String faceTypeTag, String requestCode, String url, File audioFile, boolean directRequest, HashMap headers,
                           FaceVerifyHolder faceVerifyHolder) {
        // Takes the same pool path as requestJson, with the file passed to an AudioUploadTask.
        executeOnPool(new AudioUploadTask(this, callType, requestLane, faceTypeTag, requestCode, url, audioFile, directRequest, headers, faceVerifyHolder));
    }

    public final void requestForm(String callType, int requestLane, String faceTypeTag, String requestCode, String url, boolean directRequest, HashMap<String, String> headers,
                                             FaceVerifyHolder<YodaResult> faceVerifyHolder) {
        // Queues a GetTask through the same pool, with the same silent drop when no executor is
        // available.
        executeOnPool(new GetTask(this, callType, requestLane, faceTypeTag, requestCode, url, directRequest, headers, faceVerifyHolder));
    }

}
