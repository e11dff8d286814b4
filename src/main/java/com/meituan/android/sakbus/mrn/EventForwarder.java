/*
 * Event center listener type that subscribe creates per call; its body is empty.
 */
package com.meituan.android.sakbus.mrn;

import com.meituan.android.recce.common.bridge.eventCenter.EventListenerInterface;

public final class EventForwarder implements EventListenerInterface {}
