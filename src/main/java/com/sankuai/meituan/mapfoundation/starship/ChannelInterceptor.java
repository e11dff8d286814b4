/*
 * Adapts a StarShipInterceptor to the y interface. The incoming request and chain are wrapped in a
 * ProxyChain, and the StarShipInterceptor runs against it. The d_2 returned is built from the raw
 * response that ProxyChain.proceed recorded, with its status code, headers and body taken from the
 * StarShipResponse the interceptor returned.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.retrofit2.raw.d_2;
import com.sankuai.meituan.retrofit2.y;

import java.io.IOException;

public final class ChannelInterceptor implements y {
public StarShipInterceptor interceptor;

public ChannelInterceptor(StarShipInterceptor starShipInterceptor) {
this.interceptor = starShipInterceptor;
}

@Override
public final d_2 intercept(y.a chain) throws IOException {
// The chain is cast to j.b_2 and its field b supplies the request, so a chain of any other class
// throws ClassCastException.
ProxyChain proxyChain = new ProxyChain(((com.sankuai.meituan.retrofit2.j.b_2) chain).b, chain);
StarShipResponse intercept = this.interceptor.intercept(proxyChain);
// rawResponse is set only inside ProxyChain.proceed; if the interceptor returns without calling
// proceed, it is still null here.
d_2.a responseBuilder = new d_2.a(proxyChain.rawResponse);
responseBuilder.b = intercept.code();
for (String str : intercept.getHeaders().keySet()) {
String value = intercept.getHeaders().get(str);
responseBuilder.e.e(str);
responseBuilder.e.a(str, value);
}
// A body is wrapped only when the returned response has one.
if (intercept.body() != null) {
responseBuilder.d = new StarShipResponseBody(intercept);
}
return responseBuilder.a();
}
}
