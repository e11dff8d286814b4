/*
 * Holds a PikeContext reference and declares an empty PikeListener interface.
 */
package com.meituan.passport.utils;

import com.dianping.sdk.pike.PikeContext;

public final class PikeHolder {
    public PikeContext connection;

    public interface PikeListener {
    }
}
