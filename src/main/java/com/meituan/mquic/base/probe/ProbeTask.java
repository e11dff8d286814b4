/*
 * Mutable holder for one probe's parameters. ProbeStatusProvider.buildProbeTask fills it, and
 * ProbeEngine passes its fields to the native call.
 */
package com.meituan.mquic.base.probe;

import com.meituan.android.cipstorage.h0;

public final class ProbeTask implements h0 {

    public int probeType;

    public String ip;

    public int packetCount;

    public int packetSize;

    public int timeoutMs;

    public int port;

    @Override
    public String serializeAsString(Object o) {
        return null;
    }

    @Override
    public Object deserializeFromString(String s) {
        return null;
    }
}
