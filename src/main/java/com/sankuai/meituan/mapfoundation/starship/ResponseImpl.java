/*
 * Plain StarShipResponse holding code, message, URL, headers and body. One constructor takes the
 * values another StarShipResponse returns. The other reads them from a d_2, as ProxyChain.proceed
 * does after sending a request.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.retrofit2.raw.d_2;
import com.sankuai.meituan.retrofit2.t;

import java.util.HashMap;
import java.util.Map;

public final class ResponseImpl implements StarShipResponse {
public int code;
public Map<String, String> headers;
public ResponseBody2 body;
public String url;
public String message;

/**
 * Keeps the headers map and body object exactly as the source returns them.
 */
public ResponseImpl(StarShipResponse starShipResponse) {
this.code = starShipResponse.code();
this.url = starShipResponse.url();
this.message = starShipResponse.message();
this.headers = starShipResponse.getHeaders();
this.body = starShipResponse.body();
}

public ResponseImpl(d_2 rawResponse) {
this.url = rawResponse.url();
this.code = rawResponse.code();
// message holds the reason taken from the raw response.
this.message = rawResponse.reason();
this.headers = new HashMap();
if (rawResponse.headers() != null) {
// Headers are flattened into a map, so a repeated name keeps only its last value.
for (t header : rawResponse.headers()) {
this.headers.put(header.a, header.b);
}
}
// body stays null when the response has none, and ChannelInterceptor checks for that before
// wrapping a body.
if (rawResponse.body() != null) {
this.body = new ResponseBodyImpl(rawResponse);
}
}

@Override
public final Map<String, String> getHeaders() {
return this.headers;
}

@Override
public final ResponseBody2 body() {
return this.body;
}

@Override
public final int code() {
return this.code;
}

@Override
public final String message() {
return this.message;
}

@Override
public final String url() {
return this.url;
}
}
