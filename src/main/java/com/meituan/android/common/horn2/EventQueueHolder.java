/*
 * Holds one shared thread-safe queue, and setSwitch offers ConfigTask events into it.
 */
package com.meituan.android.common.horn2;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventQueueHolder {

  public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
}
