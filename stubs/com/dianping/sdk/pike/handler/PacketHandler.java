/** Stand-in for the maker's Pike SDK: a handler of the packets of one bean type. */
package com.dianping.sdk.pike.handler;

public interface PacketHandler<T> {
}
