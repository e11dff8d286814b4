/** Stand-in for the maker's Pike SDK: the extra owner a request handler carries (see PikeHandlerPacketHandler). */
package com.dianping.sdk.pike.handler;

public interface PikeHandler {
}
