/*
 * Exposes a d_2's body as a StarShipResponse.ResponseBody2. Each method reads rawResponse.body()
 * afresh and delegates to it, so the class holds no state beyond the response. ResponseImpl
 * creates it only when that body is non-null.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.retrofit2.raw.d_2;

import java.io.InputStream;

public final class ResponseBodyImpl implements StarShipResponse.ResponseBody2 {
public final d_2 rawResponse;

public ResponseBodyImpl(d_2 rawResponse) {
this.rawResponse = rawResponse;
}

@Override
public final InputStream source() {
return this.rawResponse.body().source();
}

@Override
public final void close() {
this.rawResponse.body().close();
}

@Override
public final String contentType() {
return this.rawResponse.body().contentType();
}

@Override
public final long contentLength() {
return this.rawResponse.body().contentLength();
}
}
