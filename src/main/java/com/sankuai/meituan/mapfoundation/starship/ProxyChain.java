/*
 * Chain that ChannelInterceptor hands to a StarShipInterceptor. The constructor snapshots the
 * request into a RequestParamsImpl that the interceptor can edit. proceed rebuilds the request
 * from such params, sends it down the wrapped chain and keeps the raw result in rawResponse for
 * ChannelInterceptor. It returns that result wrapped as a ResponseImpl.
 */
package com.sankuai.meituan.mapfoundation.starship;

import android.net.Uri;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.m0;
import com.sankuai.meituan.retrofit2.raw.d_2;
import com.sankuai.meituan.retrofit2.y;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ProxyChain implements StarShipInterceptor.InterceptorChain {
public y.a chain;
public Request request;
public d_2 rawResponse;
/**
 * Editable copy of the original request's headers, query parameters and body.
 */
public RequestParamsImpl params;

public ProxyChain(Request request, y.a chain) {
this.request = request;
this.chain = chain;
this.params = new RequestParamsImpl(request);
}

// Rebuilds the request from the given params and sends it down the chain.
public final StarShipResponse proceed(RequestParams requestParams) throws IOException {
// Only RequestParamsImpl is accepted; any other RequestParams implementation throws
// ClassCastException.
RequestParamsImpl requestParamsImpl = (RequestParamsImpl) requestParams;
// Building on the current request keeps its method and existing headers, so a header removed from
// params stays on the request.
Request.Builder newBuilder = this.request.newBuilder();
for (String str2 : (Iterable<String>) requestParamsImpl.headers.keySet()) {
// Removing before adding leaves exactly one value per header name, namely the one from params.
newBuilder.removeHeader(str2);
newBuilder.addHeader(str2, (String) requestParamsImpl.headers.get(str2));
}
// The URL query is cleared and rebuilt entirely from params.queryParams, so a name removed from
// params drops out of the URL.
Uri.Builder clearQuery = Uri.parse(this.request.url()).buildUpon().clearQuery();
for (String str3 : (Iterable<String>) requestParamsImpl.queryParams.keySet()) {
clearQuery.appendQueryParameter(str3, (String) requestParamsImpl.queryParams.get(str3));
}
newBuilder.url(clearQuery.toString());
if (requestParamsImpl.body != null) {
try {
ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
// The body is copied into bytes, and the rebuilt request gets the result of m0.c over those bytes
// with the same content type.
requestParamsImpl.body.request.body().writeTo(byteArrayOutputStream);
newBuilder.body(m0.c(byteArrayOutputStream.toByteArray(), requestParamsImpl.body.request.body().contentType()));
byteArrayOutputStream.close();
} catch (IOException e) {
// the original body is kept when it can't be copied
}
}
// The rebuilt request replaces the stored one, so a second proceed starts from what was last sent.
this.request = newBuilder.build();
this.rawResponse = this.chain.a(this.request);
return new ResponseImpl(this.rawResponse);
}
}
