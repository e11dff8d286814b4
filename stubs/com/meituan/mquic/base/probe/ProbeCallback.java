package com.meituan.mquic.base.probe;

/** Stand-in for the maker's MQUIC probe engine: the native probe hands its result here. */
public interface ProbeCallback {
    void onProbeResult(ProbeResult result);
}
