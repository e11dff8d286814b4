/*
 * Editable snapshot of a request, built by ProxyChain: its URL, a map of headers, a map of query
 * parameters and a holder for its body. ProxyChain.proceed turns these back into a request.
 */
package com.sankuai.meituan.mapfoundation.starship;

import android.net.Uri;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.l0;
import com.sankuai.meituan.retrofit2.m0;
import com.sankuai.meituan.retrofit2.q;
import com.sankuai.meituan.retrofit2.t;

import java.util.HashMap;
import java.util.Set;

public final class RequestParamsImpl implements RequestParams {
public HashMap headers;
public HashMap queryParams;
public RequestBodyHolder body;
public String url;

public RequestParamsImpl(Request request) {
this.url = request.url();
request.method();
this.headers = new HashMap();
if (request.headers() != null) {
// Header entries go in by their a and b fields; a name repeated in the request keeps only its last
// value.
for (t header : request.headers()) {
this.headers.put(header.a, header.b);
}
}
this.queryParams = new HashMap();
Uri parse = Uri.parse(request.url());
Set<String> queryParameterNames = parse.getQueryParameterNames();
if (queryParameterNames != null && !queryParameterNames.isEmpty()) {
for (String str : queryParameterNames) {
// getQueryParameter returns the first value of a repeated name, so "?id=1&id=2" stores id as "1".
this.queryParams.put(str, parse.getQueryParameter(str));
}
}
// When the body is a q, its parallel lists a and b are merged pair by pair, overwriting URL
// parameters of the same name.
if (request.body() instanceof q) {
q formBody = (q) request.body();
for (int i = 0; i < formBody.a.size(); i++) {
this.queryParams.put((String) formBody.a.get(i), (String) formBody.b.get(i));
}
}
// The holder keeps the request itself, not a copy of the body.
if (request.body() != null) {
this.body = new RequestBodyHolder(request);
}
}

/**
 * Body built from bytes and a content-type string; StarShipChannel's post methods send it through
 * the overload that takes an l0.
 */
public static final class RawRequestBody implements RequestBody2 {
public l0 body;

public RawRequestBody(String str, byte[] bArr) {
// The bytes and content type go to m0.c, and the result is cast to l0.
this.body = (l0) m0.c(bArr, str);
}
}
}
