/*
 * Keeps the whole request that had a body, so ProxyChain.proceed can later read that body and its
 * content type.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.retrofit2.Request;

public final class RequestBodyHolder implements RequestParams.RequestBody2 {
public final Request request;

public RequestBodyHolder(Request request) {
this.request = request;
}
}
