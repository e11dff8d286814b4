/*
 * Logs each outgoing request's URL and its mtgsig header at level 3 through LogCenter, then
 * forwards the request unchanged; StarShipChannel.buildApi adds it after the StarShip and guard
 * interceptors.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.d_2;
import com.sankuai.meituan.retrofit2.y;

import java.io.IOException;

public final class LoggingInterceptor implements y {
@Override
public final d_2 intercept(y.a chain) throws IOException {
com.sankuai.meituan.retrofit2.j.b_2 realChain = (com.sankuai.meituan.retrofit2.j.b_2) chain;
Request request = realChain.b;
LogCenter.log(3, "url: " + request.url());
LogCenter.log(3, "mtgsig: " + request.header("mtgsig"));
// The request is passed on as received, so logging never changes what is sent.
return realChain.a(request);
}
}
