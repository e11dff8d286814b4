/*
 * Receiver that initClient attaches to each new aggregate client.
 */
package com.meituan.msi.pike.aggPike;

import com.dianping.sdk.pike.agg.PikeAggMessageReceiver;

public final class AggPikeReceiver implements PikeAggMessageReceiver {
}
