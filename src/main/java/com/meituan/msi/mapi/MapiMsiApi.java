/*
 * Exposes a "mapi" bridge method that sends a request either by building a generated API model
 * named in `bin` or by calling a raw URL, then hands the decoded result to the MSI context. The
 * constructor picks the executor once, and both request paths share it along with the Gson
 * instance. `mapi` checks its input and chooses the path. Each path builds an `MApiRequest`, runs
 * it asynchronously on `apiService`, and turns success or failure into `MapiResp` or an error JSON
 * through `buildErrorJson`. Numeric codes 1 to 12 identify which step failed.
 */
package com.meituan.msi.mapi;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.apimodel.ApiModel;
import com.dianping.archive.ArchiveRecord;
import com.dianping.archive.ArchiveType;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.ServiceRequest;
import com.dianping.dataservice.ServiceResponse;
import com.dianping.dataservice.ServiceCallback;
import com.dianping.dataservice.mapi.FormBody;
import com.dianping.dataservice.mapi.MApiExecutor;
import com.dianping.dataservice.mapi.MApiInterceptedRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.model.SimpleMsg;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLog;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Mapi相关能力的msi api
 */
public class MapiMsiApi implements IMsiApi {

    /**
     * Executor shared by both request paths, set once in the constructor.
     */
    public MApiExecutor apiService;
    public Gson gson;

    /**
     * Factory classes come from the ServiceLoader registry keyed by the `MapiServiceFactory`
     * interface name. If none is registered, or none can be loaded, `DefaultMApiService` is used.
     */
    public MapiMsiApi() {
        // Use the service of the first registered MapiServiceFactory that can be created, else the default one
        MApiExecutor service = null;
        Map<String, Map<String, String>> allServices = ServiceLoader.getAllServices();
        Map<String, String> services = allServices.get(MapiServiceFactory.class.getName());
        if (services != null && !services.isEmpty()) {
            Collection<String> values = services.values();
            for (String value : values) {
                try {
                    Class<?> clazz = Class.forName(value);
                    service = ((MapiServiceFactory) clazz.newInstance()).createService();
                    break;
                } catch (Exception e) {
                    MsiLog.e(MsiLog.getStackTraceString(e));
                }
            }
        }
        apiService = service == null ? new DefaultMApiService(MsiGlobals.appContext) : service;
        gson = new Gson();
    }

    /**
     * Never returns null: a non-array input gives an empty list, and non-string elements are
     * skipped. For example `["a", 1, "b"]` yields `["a", "b"]`.
     */
    public static List<String> toStringList(com.google.gson.JsonElement jsonElement) {
        List<String> list = new ArrayList<>();
        if (jsonElement instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray) jsonElement;

            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement typeElement = jsonArray.get(i);
                if (!(typeElement.isJsonPrimitive()) || !((JsonPrimitive) typeElement).isString()) {
                    continue;
                }
                list.add(typeElement.getAsString());
            }
        }
        return list;
    }

    /**
     * Flattens one level of a JSON object into strings. Primitives give their plain text and
     * anything else gives its JSON text, so `{"a":1,"b":{"x":2}}` becomes `a -> "1"`, `b ->
     * "{\"x\":2}"`. A JSON null is not a JsonPrimitive, so it becomes the text "null". A null
     * input returns null, while a non-object input returns an empty map.
     */
    public static Map<String, String> toStringMap(com.google.gson.JsonElement jsonElement) {
        if (jsonElement == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        if (jsonElement instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonElement;
            Iterator<String> it = jsonObject.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                JsonElement typeElement = jsonObject.get(key);
                if (typeElement != null) {
                    map.put(key, typeElement instanceof JsonPrimitive ? typeElement.getAsString() : typeElement.toString());
                }
            }
        }
        return map;
    }

    /**
     * Serializes a `MapiErrorResp` carrying the given code and message. This string is the first
     * argument of every `onError` call in this class.
     */
    public final String buildErrorJson(int statusCode, String msg) {
        MapiErrorResp errorResp = new MapiErrorResp();
        errorResp.statusCode = statusCode;
        errorResp.errMsg = msg;
        return gson.toJson(errorResp);
    }

    @MsiApiMethod(name = "mapi", request = MapiParam.class, response = MapiResp.class)
    public void mapi(MapiParam param, final MsiContext context) {
        if (apiService == null) {
            context.onError(buildErrorJson(12, "mApiService should not be null"), MsiErrors.internalError(12));
            return;
        }
        if (TextUtils.isEmpty(param.bin) && TextUtils.isEmpty(param.url)) {
            context.onError(buildErrorJson(1, " bin and url all null"), MsiErrors.internalError(1));
            return;
        }
        try {
            if (!TextUtils.isEmpty(param.bin)) {
                execBinRequest(param, context);
            } else {
                execUrlRequest(param, context);
            }
        } catch (Throwable t) {
            context.onError(buildErrorJson(3, t.toString()), MsiErrors.internalError(3));
        }
    }


    /**
     * dpbin 方式 mapi的msi封装
     *
     * @param param   mapi的参数
     * @param context msi上下文
     * @throws Exception 异常时抛出
     */
    public final void execBinRequest(MapiParam param, final MsiContext context) throws Exception {
        // Turns a dotted model name into a class name by capitalizing each non-empty segment and
        // joining the segments. For example "shop.info" becomes "ShopInfo" and loads
        // `com.dianping.apimodel.ShopInfo`. A missing class throws and is reported by `mapi` as
        // code 3.
        String bin = param.bin;
        if (!TextUtils.isEmpty(bin)) {
            StringBuilder target = new StringBuilder();
            String[] dianpingApimodelFormat = bin.split("\\.");
            for (String dianpingApimodelFormatItem : dianpingApimodelFormat) {
                if (TextUtils.isEmpty(dianpingApimodelFormatItem)) {
                    continue;
                }
                target.append(dianpingApimodelFormatItem.substring(0, 1).toUpperCase() +
                        dianpingApimodelFormatItem.substring(1));
            }
            bin = target.toString();
        }
        Class<?> apiModelClazz = Class.forName("com.dianping.apimodel." + bin);
        ApiModel apiModel = (ApiModel) apiModelClazz.newInstance();
        Map<String, String> params = toStringMap(param.params);
        if (params != null && params.size() > 0) {
            // Only fields declared directly on the model class are matched, not inherited ones.
            // Each string value is parsed as JSON into the field's type: param `{"id": 12}` gives
            // the string "12`, which is read as 12 for an int field.
            Field[] fs = apiModelClazz.getDeclaredFields();
            for (Field field : fs) {
                if (params.containsKey(field.getName())) {
                    Class<?> type = field.getType();
                    String value = params.get(field.getName());
                    field.set(apiModel, gson.fromJson(value, type));
                }
            }
        }
        MApiRequest mapiRequest = apiModel.buildRequest();
        // Color tags are attached only when the model builds an intercepted request. They are
        // appended to that request's existing interceptor list.
        if (mapiRequest instanceof MApiInterceptedRequest) {
            List<String> tags = null;
            if (param._mt != null && param._mt.colorTags != null) {
                tags = toStringList(param._mt.colorTags);
            }

            if (tags != null) {
                MApiInterceptedRequest interceptedRequest = (MApiInterceptedRequest) mapiRequest;
                interceptedRequest.interceptors.addAll(tags);
            }
        }
        apiService.exec(mapiRequest, new ServiceCallback() {
            @Override
            public void onSuccess(ServiceRequest serviceRequest, ServiceResponse serviceResponse) {
                MApiRequest mapiRequest = (MApiRequest) serviceRequest;
                MApiResponse mapiResponse = (MApiResponse) serviceResponse;

                try {
                    JsonElement dataElement = null;
                    // A String result is wrapped as a JSON string. A `DPObject`, or each element
                    // of a `DPObject[]`, is decoded from its byte slice using the request's
                    // archive type and then converted to a JSON tree. A null result yields an
                    // empty JSON object.
                    Object result = mapiResponse.result();
                    if (result != null) {
                        if (result instanceof String) {
                            dataElement = new JsonPrimitive((String) result);
                        } else if (result instanceof DPObject) {
                            DPObject o = (DPObject) mapiResponse.result();
                            ArchiveType archiveType = mapiRequest.getArchive();
                            ByteBuffer byteBuffer = ByteBuffer.wrap(o.bytes, o.offset, o.length);
                            ArchiveRecord dpobjRecord = new ArchiveRecord(byteBuffer);
                            Object dpObjectResult = dpobjRecord.decode(archiveType);
                            dataElement = gson.toJsonTree(dpObjectResult);
                        } else if (result instanceof DPObject[]) {
                            DPObject[] oa = (DPObject[]) mapiResponse.result();
                            List<Object> resultList = new ArrayList<>();
                            for (DPObject o : oa) {
                                ArchiveType archiveType = mapiRequest.getArchive();
                                ByteBuffer byteBuffer = ByteBuffer.wrap(o.bytes, o.offset, o.length);
                                ArchiveRecord recordRecord = new ArchiveRecord(byteBuffer);
                                Object d = recordRecord.decode(archiveType);
                                resultList.add(d);
                            }
                            dataElement = gson.toJsonTree(resultList);
                        } else {
                            dataElement = gson.toJsonTree(result);
                        }
                    } else {
                        dataElement = new JsonObject();
                    }
                    MapiResp mapiResp = new MapiResp();
                    mapiResp.data = dataElement;
                    context.onSuccess(mapiResp);
                } catch (Throwable t) {
                    // Any decoding or conversion failure is code 10.
                    String errorJson = buildErrorJson(10, t.toString());
                    context.onError(errorJson, MsiErrors.internalError(10));
                }
            }

            @Override
            public void onFailure(ServiceRequest serviceRequest, ServiceResponse serviceResponse) {
                MApiRequest mapiRequest = (MApiRequest) serviceRequest;
                MApiResponse mapiResponse = (MApiResponse) serviceResponse;
                // The server status code and message content go into the error JSON. The MSI-level
                // error is always server error 11 on this path.
                SimpleMsg msg = mapiResponse.message();
                int statusCode = mapiResponse.statusCode();
                String msgStr = msg.getContent();
                String errorJson = buildErrorJson(statusCode, msgStr);
                context.onError(errorJson, MsiErrors.serverError(11));
            }
        });
    }

    /**
     * mapi的msi执行请求
     *
     * @param param   mapi的相关参数
     * @param context msi上下文
     */
    public final void execUrlRequest(MapiParam param, final MsiContext context) {
        // Method names are matched case-sensitively against "GET" and "POST", and an empty method
        // means GET. Any other value, including "post", ends with error code 5 before anything is
        // sent.
        String url = param.url;
        String method = (TextUtils.isEmpty(param.method) ? "GET" : param.method);
        // This flag is applied only on the POST branch, where it equals `failOver`.
        final boolean needTrace = (param.failOver ? true : "GET".equals(method));
        Map<String, String> params = toStringMap(param.params);
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        MApiInterceptedRequest mApiRequest = null;
        if ("GET".equals(method)) {
            // Params are appended as query parameters. `cacheType` 0 maps to the constructor value
            // 1 and any other value maps to 2. The full URL with query is also used as the request
            // tag.
            int cacheType = param.cacheType;
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entrySet : params.entrySet()) {
                    uriBuilder.appendQueryParameter(entrySet.getKey(), entrySet.getValue());
                }
            }
            String targetUrl = uriBuilder.toString();
            mApiRequest = new MApiInterceptedRequest(targetUrl, "GET", null, cacheType == 0 ? 1 : 2, null, param.timeout);
            mApiRequest.tag = uriBuilder.toString();
            mApiRequest.tagEnabled = true;
        } else if ("POST".equals(method)) {
            // The form body receives key and value alternately, so `{"a":"1","b":"2"}` becomes
            // `["a","1","b","2"]`. The cache argument is fixed at 1 here.
            List<String> paramList = new ArrayList<>();
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entrySet : params.entrySet()) {
                    paramList.add(entrySet.getKey());
                    paramList.add(entrySet.getValue());
                }
            }
            String targetUrl = uriBuilder.toString();
            mApiRequest = new MApiInterceptedRequest(targetUrl, "POST",
                    new FormBody(paramList.toArray(new String[paramList.size()])), 1, null, param.timeout);
            mApiRequest.trace = needTrace;
        }
        if (mApiRequest == null) {
            context.onError(buildErrorJson(5, "unsupport method : " + param.method), MsiErrors.internalError(5));
            return;
        }
        // `MapiSignInterceptor` adds signature headers to the outgoing request.
        if (param.signature) {
            mApiRequest.originalInterceptor = new MapiSignInterceptor();
        }
        // If `MTGuard.userIdentification` throws or returns null, the "siua" header is still
        // added, with an empty value.
        if (param.fabricate) {
            byte[] fabricate = null;
            try {
                fabricate = MTGuard.userIdentification();
            } catch (Throwable t) {
                t.toString();
            }
            List<NameValuePair> headers = new ArrayList<>();
            if (fabricate != null) {
                headers.add(new BasicNameValuePair("siua", new String(fabricate)));
            } else {
                headers.add(new BasicNameValuePair("siua", ""));
            }
            mApiRequest.addHeaders(headers);
        }
        // Headers are added in this order: "siua", then the caller's headers, then "picasso:
        // no-js".
        Map<String, String> headers = toStringMap(param.headers);
        if (headers != null && headers.size() > 0) {
            List<NameValuePair> headersList = new ArrayList<>();
            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                headersList.add(new BasicNameValuePair(headerEntry.getKey(), headerEntry.getValue()));
            }
            mApiRequest.addHeaders(headersList);
        }
        List<NameValuePair> headersList = new ArrayList<>();
        headersList.add(new BasicNameValuePair("picasso", "no-js"));
        mApiRequest.addHeaders(headersList);

        List<String> tags = null;
        // Unlike the bin path, tags here go straight onto the request, which is always an
        // intercepted request.
        if (param._mt != null && param._mt.colorTags != null) {
            tags = toStringList(param._mt.colorTags);
            mApiRequest.interceptors.addAll(tags);
        }

        apiService.exec(mApiRequest, new ServiceCallback() {

            @Override
            public void onSuccess(ServiceRequest serviceRequest, ServiceResponse serviceResponse) {
                MApiResponse mapiResponse = (MApiResponse) serviceResponse;
                // Only a `DPObject` result is accepted. The payload text is taken from the "data"
                // string first, then from the object's string array joined in order, and finally
                // from the "datalist" string.
                if (mapiResponse.result() != null && mapiResponse.result() instanceof DPObject) {
                    DPObject resp = (DPObject) mapiResponse.result();
                    String data = resp.getString("data");
                    String[] dataList = resp.getStringArray();
                    if (TextUtils.isEmpty(data)) {
                        if (dataList != null && dataList.length > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (String dataItem : dataList) {
                                stringBuilder.append(dataItem);
                            }
                            data = stringBuilder.toString();
                        } else {
                            data = "";
                        }
                    }
                    try {
                        if (TextUtils.isEmpty(data)) {
                            data = resp.getString("datalist");
                        }
                        JsonElement dataElement = null;
                        // Non-empty text must be valid JSON. Empty text gives an empty JSON
                        // object, and a parse failure is code 7.
                        if (!TextUtils.isEmpty(data)) {
                            JsonParser jsonParser = new JsonParser();
                            dataElement = jsonParser.parse(data);
                        } else {
                            dataElement = new JsonObject();
                        }
                        MapiResp mapiResp = new MapiResp();
                        mapiResp.data = dataElement;
                        context.onSuccess(mapiResp);
                    }
                    catch (Throwable t) {
                        String errorJson = buildErrorJson(7, t.getMessage());
                        context.onError(errorJson, MsiErrors.internalError(7));
                    }
                } else {
                    // A null or non-DPObject result is reported as server error 8.
                    String errorJson = buildErrorJson(8, "resp illegal : null or not dpobject");
                    context.onError(errorJson, MsiErrors.serverError(8));
                }
            }

            @Override
            public void onFailure(ServiceRequest serviceRequest, ServiceResponse serviceResponse) {
                MApiRequest mapiRequest = (MApiRequest) serviceRequest;
                MApiResponse mapiResponse = (MApiResponse) serviceResponse;
                int statusCode = mapiResponse.statusCode();
                SimpleMsg msg = mapiResponse.message();
                String msgStr = msg.getContent();
                String errorJson = buildErrorJson(statusCode, msgStr);
                // URL-path failures use server error 9, with the response's status code and
                // message inside the error JSON.
                context.onError(errorJson, MsiErrors.serverError(9));
            }

        });

    }
}
