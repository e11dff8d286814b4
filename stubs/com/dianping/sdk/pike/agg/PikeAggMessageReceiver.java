/** Stand-in for the maker's Pike aggregate-room SDK: marks the receiver of a room's messages. */
package com.dianping.sdk.pike.agg;

public interface PikeAggMessageReceiver {
}
