/*
 * Response view passed from StarShipInterceptors to ChannelInterceptor: status, message, URL,
 * flattened headers and a streamable body. ResponseImpl implements it, and ResponseBodyImpl
 * implements ResponseBody2.
 */
package com.sankuai.meituan.mapfoundation.starship;

import java.io.InputStream;
import java.util.Map;

public interface StarShipResponse {
int code();

String message();

String url();

Map<String, String> getHeaders();

ResponseBody2 body();

interface ResponseBody2 {
InputStream source();

void close();

String contentType();

long contentLength();
}
}
