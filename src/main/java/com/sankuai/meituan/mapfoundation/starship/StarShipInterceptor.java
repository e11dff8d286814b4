/*
 * Hook run by ChannelInterceptor: it receives a ProxyChain and returns the response whose code,
 * headers and body are used.
 */
package com.sankuai.meituan.mapfoundation.starship;

import java.io.IOException;

public interface StarShipInterceptor {
StarShipResponse intercept(InterceptorChain interceptorChain) throws IOException;

/**
 * Declares no methods; ProxyChain implements it and adds params and proceed.
 */
interface InterceptorChain {
}
}
