/*
 * Sends requests through an IStarShipAPI built by the Retrofit builder and turns the responses
 * into typed results. The constructors choose the call factory, and buildApi stacks one
 * ChannelInterceptor per StarShipInterceptor, an optional MtRetrofitInterceptor and a
 * LoggingInterceptor before creating the API. The sync methods execute the call, decode the body
 * by a Class with parseBody and return null for unsuccessful responses. The async methods enqueue
 * the call and record it in pendingCalls so cancel can reach it, then decode the body by the
 * callback's generic type with parseResponse.
 */
package com.sankuai.meituan.mapfoundation.starship;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.mapfoundation.starship.ChannelManager.CallFactoryType;
import com.sankuai.meituan.mapfoundation.starship.interceptor.NetworkInterceptor;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.l0;
import com.sankuai.meituan.retrofit2.t;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StarShipChannel implements NetworkChannel {
/**
 * Maps each async callback to its Call; entries are added before enqueue and removed in either
 * completion method. A callback reused for a second call overwrites the first entry, so cancel
 * then reaches only the latest call.
 */
public final ConcurrentHashMap pendingCalls;
public boolean mtGuardEnabled;
public NetworkInterceptor interceptor;
/**
 * Stays null unless the five-argument constructor sets it; getCallFactoryType maps null to OK_NV.
 */
public CallFactoryType callFactoryType;
public IStarShipAPI api;
/**
 * Order matters: buildApi adds ChannelInterceptors in this array order and skips null entries.
 */
public StarShipInterceptor[] interceptors;

public StarShipChannel() {
this.pendingCalls = new ConcurrentHashMap();
// Channel for ChannelManager.getDefaultChannel: the "oknv" factory with the gson converter and no
// interceptors. callFactoryType stays null, so it reports OK_NV, whose factoryName is "oknv".
this.api = (IStarShipAPI) new Retrofit.Builder().baseUrl("https://api.map.example").callFactory("oknv").addConverterFactory(com.sankuai.meituan.retrofit2.converter.gson.a.a()).build().create(IStarShipAPI.class);
}

// Decodes the response body according to the callback's type argument and reports it.
public static void parseResponse(StarShipChannel channel, Response response, ChannelCallback channelCallback) {
// Nothing is decoded for a null callback. isSuccessful is not checked, so whatever response
// arrives is decoded and reported with its code.
if (channelCallback != null) {
List list = response.headers();
HashMap hashMap = new HashMap();
// Headers are flattened into a map, so a repeated name keeps the last value.
for (t header : (List<t>) list) {
hashMap.put(header.a, header.b);
}
Class callbackClass = channelCallback.getClass();
// The type argument comes from the callback class's first generic interface, or from its generic
// superclass when it implements none. Example: new ChannelCallback<Route>() {} gives Route. If the
// class implements another interface first, index 0 points at that interface. A raw or non-generic
// type leaves bodyType null.
Type[] genericInterfaces = callbackClass.getGenericInterfaces();
Type type;
if (genericInterfaces.length > 0) {
type = genericInterfaces[0];
} else {
type = callbackClass.getGenericSuperclass();
}
byte[] bytes = null;
Type bodyType = null;
if (type instanceof ParameterizedType) {
Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
if (actualTypeArguments.length > 0) {
bodyType = actualTypeArguments[0];
}
}
ResponseBody body = (ResponseBody) response.body();
if (body != null) {
// A null or String body type takes the body.string() branch; any other type goes to the byte or
// JSON branch.
if (bodyType != null && bodyType != String.class) {
// Matches only when the type's string form is exactly "byte[]".
if (TextUtils.equals("byte[]", bodyType.toString())) {
try {
// When available() is 0, nothing is read and onResponse receives a null byte array.
if (body.source().available() > 0) {
InputStream source = body.source();
ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
// Reads in 1024-byte chunks until read returns -1; for example, 2500 bytes arrive as 1024, 1024
// and 452.
byte[] buffer = new byte[1024];
while (true) {
int read = source.read(buffer);
if (read == -1) {
break;
}
byteArrayOutputStream.write(buffer, 0, read);
}
bytes = byteArrayOutputStream.toByteArray();
source.close();
byteArrayOutputStream.close();
}
} catch (Exception e) {
// A read failure is reported only through onFailure, and onResponse is not called.
channelCallback.onFailure(e);
LogCenter.logError(e.getLocalizedMessage());
return;
}
channelCallback.onResponse(response.code(), hashMap, bytes);
} else {
try {
// Gson decodes to the full generic Type, so an argument such as List<Route> keeps its element
// type. JSON or read errors go to onFailure and are logged.
channelCallback.onResponse(response.code(), hashMap, new Gson().fromJson(body.string(), bodyType));
} catch (JsonSyntaxException | IOException e) {
channelCallback.onFailure(e);
LogCenter.logError(e.getLocalizedMessage());
}
}
} else {
try {
channelCallback.onResponse(response.code(), hashMap, body.string());
} catch (IOException e) {
channelCallback.onFailure(e);
}
}
} else {
// A response without a body still reaches onResponse, with its code and a null body.
channelCallback.onResponse(response.code(), hashMap, null);
}
}
}

/**
 * Replaces api with one built from the builder after adding interceptors in this order: each
 * non-null StarShipInterceptor wrapped in a ChannelInterceptor, then MtRetrofitInterceptor when
 * mtGuardEnabled is set, then LoggingInterceptor. It reads interceptors and mtGuardEnabled, so
 * those fields must be set before it is called.
 */
public final void buildApi(Retrofit.Builder builder) {
if (this.interceptors != null) {
for (StarShipInterceptor starShipInterceptor : this.interceptors) {
if (starShipInterceptor != null) {
builder.addInterceptor(new ChannelInterceptor(starShipInterceptor));
}
}
}
if (this.mtGuardEnabled) {
builder.addInterceptor(new MtRetrofitInterceptor());
}
builder.addInterceptor(new LoggingInterceptor());
this.api = (IStarShipAPI) builder.build().create(IStarShipAPI.class);
}

/**
 * Decodes a sync response body by cls: null or String gives body.string(), byte[] gives the raw
 * bytes, and any other class is parsed by Gson. Returns null for a missing body, malformed JSON, a
 * byte[] body whose available() is 0, or a failed byte read. IOExceptions from body.string()
 * propagate to the caller.
 */
public final <T> T parseBody(Response<ResponseBody> response, Class<T> cls) throws IOException {
ResponseBody body = response.body();
if (body != null) {
if (cls == null || cls == String.class) {
return (T) body.string();
}
if (cls != byte[].class) {
try {
return (T) new Gson().fromJson(body.string(), (Class) cls);
} catch (JsonSyntaxException e) {
LogCenter.logError(e.getLocalizedMessage());
return null;
}
}
try {
// A stream reporting nothing available yields null rather than an empty array.
if (body.source().available() <= 0) {
return null;
}
InputStream source = body.source();
ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
byte[] bArr = new byte[1024];
while (true) {
int read = source.read(bArr);
if (read != -1) {
byteArrayOutputStream.write(bArr, 0, read);
} else {
byte[] byteArray = byteArrayOutputStream.toByteArray();
source.close();
byteArrayOutputStream.close();
return (T) byteArray;
}
}
} catch (Exception e) {
LogCenter.logError(e.getLocalizedMessage());
return null;
}
}
return null;
}

/**
 * Built by ChannelManager.getChannel: ChannelNetConfig around the NetworkInterceptor serves as the
 * call factory injector. callFactoryType stays null, so the channel reports OK_NV.
 */
public StarShipChannel(boolean mtGuardEnabled, NetworkInterceptor networkInterceptor, StarShipInterceptor... starShipInterceptorArr) {
this.pendingCalls = new ConcurrentHashMap();
this.mtGuardEnabled = mtGuardEnabled;
this.interceptor = networkInterceptor;
this.interceptors = starShipInterceptorArr;
new DefaultOptions();
new DefaultConfig();
// The fields are assigned first because buildApi reads interceptors and mtGuardEnabled.
buildApi(new Retrofit.Builder().baseUrl("https://api.map.example").callFactoryWithInjector(new ChannelNetConfig(this.interceptor)));
}

/**
 * Returns the response headers and the body as a String, since parseBody gets a null class, or
 * returns null when the response is unsuccessful.
 */
@Override
public final ChannelResult post(String str, Map map, Map map2, RequestParams.RequestBody2 requestBody2) throws IOException {
if (this.api != null) {
Map<String, Object> normalizedMap = ParamUtils.normalize(map);
Map<String, Object> normalizedMap2 = ParamUtils.normalize(map2);
// Null or non-raw bodies, and a RawRequestBody holding a null body, send the request without a body.
l0 rawBody = (requestBody2 == null || !(requestBody2 instanceof RequestParamsImpl.RawRequestBody)) ? null : ((RequestParamsImpl.RawRequestBody) requestBody2).body;
// A raw body travels in the four-argument post overload; otherwise the three-argument overload is
// used.
Response<ResponseBody> response = (rawBody == null ? this.api.post(str, normalizedMap, normalizedMap2) : this.api.post(str, normalizedMap, normalizedMap2, rawBody)).execute();
if (response.isSuccessful()) {
List<t> headers = response.headers();
HashMap hashMap = new HashMap();
for (t header : headers) {
hashMap.put(header.a, header.b);
}
response.code();
return new ChannelResult(hashMap, parseBody(response, null));
}
}
return null;
}

/**
 * Cancels the call recorded for this callback if it is still present; the entry is removed by the
 * async completion handlers, not here.
 */
@Override
public final void cancel(ChannelCallback channelCallback) {
Call call;
// An unknown callback is a no-op.
if (this.pendingCalls.containsKey(channelCallback) && (call = (Call) this.pendingCalls.get(channelCallback)) != null) {
call.cancel();
}
}

/**
 * Returns parseBody's result for a successful response and null otherwise, so a null result does
 * not distinguish an error status from an empty or unparsable body.
 */
@Override
public final <T> T getSync(String str, Map<String, Object> map, Map<String, Object> map2, Class<T> cls) throws IOException {
if (this.api != null) {
Map<String, Object> normalizedMap = ParamUtils.normalize(map);
Map<String, Object> normalizedMap2 = ParamUtils.normalize(map2);
Response<ResponseBody> response = this.api.get(str, normalizedMap, normalizedMap2).execute();
if (response.isSuccessful()) {
return parseBody(response, cls);
}
}
return null;
}

/**
 * Works like getSync but through post, using the overload that carries the body when a
 * RawRequestBody is given.
 */
@Override
public final <T> T postSync(String str, Map<String, Object> map, Map<String, Object> map2, RequestParams.RequestBody2 requestBody2, Class<T> cls) throws IOException {
if (this.api != null) {
Map<String, Object> normalizedMap = ParamUtils.normalize(map);
Map<String, Object> normalizedMap2 = ParamUtils.normalize(map2);
l0 rawBody = (requestBody2 == null || !(requestBody2 instanceof RequestParamsImpl.RawRequestBody)) ? null : ((RequestParamsImpl.RawRequestBody) requestBody2).body;
Response<ResponseBody> response = (rawBody == null ? this.api.post(str, normalizedMap, normalizedMap2) : this.api.post(str, normalizedMap, normalizedMap2, rawBody)).execute();
if (response.isSuccessful()) {
return parseBody(response, cls);
}
}
return null;
}

@Override
public final <T> void postAsync(String str, Map<String, Object> map, Map<String, Object> map2, RequestParams.RequestBody2 requestBody2, final ChannelCallback<T> channelCallback) {
if (this.api != null) {
Map<String, Object> normalizedMap = ParamUtils.normalize(map);
Map<String, Object> normalizedMap2 = ParamUtils.normalize(map2);
l0 rawBody = (requestBody2 == null || !(requestBody2 instanceof RequestParamsImpl.RawRequestBody)) ? null : ((RequestParamsImpl.RawRequestBody) requestBody2).body;
Call<ResponseBody> call;
if (rawBody == null) {
call = this.api.post(str, normalizedMap, normalizedMap2);
} else {
call = this.api.post(str, normalizedMap, normalizedMap2, rawBody);
}
// Registering before enqueue lets cancel find the call at once. ConcurrentHashMap rejects null
// keys, so a null callback throws NullPointerException here and nothing is sent.
this.pendingCalls.put(channelCallback, call);
call.enqueue(new com.sankuai.meituan.retrofit2.h<ResponseBody>() {
    @Override
    public final void onFailure(Call<ResponseBody> call2, Throwable throwable) {
        if (channelCallback != null) {
            // The failure reaches the callback as a plain Exception whose cause is the original
            // throwable.
            channelCallback.onFailure(new Exception(throwable));
        }
        StarShipChannel.this.pendingCalls.remove(channelCallback);
    }

    @Override
    public final void onResponse(Call<ResponseBody> call2, Response<ResponseBody> response) {
        if (channelCallback != null) {
            StarShipChannel.parseResponse(StarShipChannel.this, response, channelCallback);
        }
        // Removed only after parsing, so cancel stays possible until the callback has run.
        StarShipChannel.this.pendingCalls.remove(channelCallback);
    }
});
}
}

@Override
public final <T> void getAsync(String str, Map<String, Object> map, Map<String, Object> map2, final ChannelCallback<T> channelCallback) {
if (this.api != null) {
Map<String, Object> normalizedMap = ParamUtils.normalize(map);
Map<String, Object> normalizedMap2 = ParamUtils.normalize(map2);
Call<ResponseBody> call = this.api.get(str, normalizedMap, normalizedMap2);
// Same bookkeeping as postAsync: the call is registered before enqueue and removed once either
// handler runs, and a null callback throws NullPointerException here.
this.pendingCalls.put(channelCallback, call);
call.enqueue(new com.sankuai.meituan.retrofit2.h<ResponseBody>() {
    @Override
    public final void onFailure(Call<ResponseBody> call2, Throwable throwable) {
        if (channelCallback != null) {
            channelCallback.onFailure(new Exception(throwable));
        }
        StarShipChannel.this.pendingCalls.remove(channelCallback);
    }

    @Override
    public final void onResponse(Call<ResponseBody> call2, Response<ResponseBody> response) {
        if (channelCallback != null) {
            StarShipChannel.parseResponse(StarShipChannel.this, response, channelCallback);
        }
        StarShipChannel.this.pendingCalls.remove(channelCallback);
    }
});
}
}

@Override
public final CallFactoryType getCallFactoryType() {
// Null, as left by the no-argument and three-argument constructors, reports OK_NV.
return this.callFactoryType == null ? CallFactoryType.OK_NV : this.callFactoryType;
}

/**
 * The defaultConfig and type arguments are not read. The channel always reports DEFAULT_OKHTTP and
 * builds on the "defaultokhttp" factory without ChannelNetConfig, so the stored NetworkInterceptor
 * reaches no config. Interceptors and the guard flag still apply through buildApi.
 */
public StarShipChannel(DefaultConfig defaultConfig, CallFactoryType type, boolean mtGuardEnabled, NetworkInterceptor networkInterceptor, StarShipInterceptor... starShipInterceptorArr) {
this.pendingCalls = new ConcurrentHashMap();
this.mtGuardEnabled = mtGuardEnabled;
this.interceptor = networkInterceptor;
this.interceptors = starShipInterceptorArr;
new DefaultOptions();
new DefaultConfig();
this.callFactoryType = CallFactoryType.DEFAULT_OKHTTP;
buildApi(new Retrofit.Builder().baseUrl("https://api.map.example").callFactory("defaultokhttp"));
}
}
