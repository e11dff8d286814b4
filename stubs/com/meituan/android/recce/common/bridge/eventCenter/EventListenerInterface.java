/** Stand-in for the maker's Recce bridge event center: a listener subscribed per event name (no members are called). */
package com.meituan.android.recce.common.bridge.eventCenter;

public interface EventListenerInterface {
}
