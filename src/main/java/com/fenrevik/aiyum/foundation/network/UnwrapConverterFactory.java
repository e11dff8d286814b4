/*
 * Turns response bodies shaped as an envelope of code, msg and data into the requested type, and
 * sorts failures into the network error types. Request bodies are handed to gsonConverterFactory,
 * which is built from the same Gson. Each response is parsed once as a JsonObject and checked in a
 * fixed order: error object, then code, then data, then paged validity. Only the data element is
 * deserialized into the target type.
 */
package com.fenrevik.aiyum.foundation.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.a;
import com.sankuai.meituan.retrofit2.k;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * 解包 code + msg + data 消息格式，并解析 data 为 Entity
 * 存在 error 对象或 code 不为 200 时抛出异常
 */
class UnwrapConverterFactory extends k.a {

    private final Gson GSON;
    private final a gsonConverterFactory;

    public UnwrapConverterFactory(Gson gson) {
        GSON = gson;
        gsonConverterFactory = new a(GSON);
    }

    @Override
    public k<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {
        return gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public k<ResponseBody, ?> responseBodyConverter(
            Type type,
            Annotation[] annotations,
            Retrofit retrofit) {
        return responseBody -> {
            YumNetworkErrorBase error;  // 用于记录这层 try 捕获的 error
            try (InputStreamReader reader = new InputStreamReader(responseBody.source(), StandardCharsets.UTF_8)) {
                JsonObject jsonObject = GSON.fromJson(reader, JsonObject.class);
                // A non-null error member takes priority over code and msg. Its code defaults to
                // -1 and its message to "Unknown error". The BusinessError it throws has an
                // AccountErrorMarker as its cause, which is the only difference from the business
                // errors below.
                if (jsonObject.has("error") && !jsonObject.get("error").isJsonNull()) {
                    JsonObject errorObject = jsonObject.getAsJsonObject("error");
                    int code = errorObject.has("code") ? errorObject.get("code").getAsInt() : -1;
                    String msg = errorObject.has("message") ? errorObject.get("message").getAsString() : "Unknown error";
                    LogHelper.log("Network", "Account Error: " + msg);
                    throw new YumNetworkService.BusinessError(code, msg, new AccountErrorMarker());
                }
                // code and msg must be present once there is no error object. If either is
                // missing, get returns null, and the RuntimeException that follows is turned into
                // a DecodingError by the catch below.
                int code = jsonObject.get("code").getAsInt();
                String msg = jsonObject.get("msg").getAsString();
                // For example, code 1001 becomes a BusinessError, while 500 or 404 becomes a
                // ServerError; both keep the server's code.
                if (code != 200) {  // 200 为成功
                    if (code > 1000) { // > 1000 为业务错误
                        LogHelper.log("Network", "Business Error: " + msg);
                        throw new YumNetworkService.BusinessError(code, msg, null);
                    } else {
                        LogHelper.log("Network", "Server Error: " + msg);
                        throw new YumNetworkService.ServerError(code, msg, null);
                    }
                }
                JsonElement dataJsonElement = jsonObject.get("data");
                // Only an absent data key lands here. An explicit JSON null is stored as JsonNull
                // and goes on to fromJson.
                if (dataJsonElement == null) {
                    LogHelper.log("Network", "Converter Error: data is null");
                    throw new YumNetworkService.DecodingError(-1002, "data is null", null);
                }
                Object body = GSON.fromJson(dataJsonElement, type);
                // Paged bodies must pass isValid, so every paged result returned from here has
                // passed that check.
                if (body instanceof IPagedResponse) {
                    IPagedResponse pagedResponse = (IPagedResponse) body;
                    if (!pagedResponse.isValid()) {
                        // 分页数据不合法，例如 data 为 null
                        LogHelper.log("Network", "Converter Error: paged data is not valid");
                        throw new YumNetworkService.DecodingError(-1002, "paged data is not valid", null);
                    }
                }
                return body;
            } catch (YumNetworkErrorBase e) {   // 已经归类的网络异常直接抛出
                throw e;
            } catch (RuntimeException e) {
                String exceptionMsg = e.getMessage();
                LogHelper.log("Network", "Converter Error: " + exceptionMsg);
                error = new YumNetworkService.DecodingError(-1002, exceptionMsg, e);
            }
            // Reached only through the RuntimeException catch, so error is always assigned at this
            // point.
            throw error;
        };
    }
}
