/*
 * Bit flags for share data updates; hasFlag tests this constant's bit, e.g. TEXT (4) against mask
 * 5 gives true.
 */
package com.sankuai.android.share.bean;

public enum UpdateInfoBean {
    IMAGE(1),
    TRACE(1 << 1),
    TEXT(1 << 2);
    public final int value;
    UpdateInfoBean(final int newValue) { value = newValue; }
    public final boolean hasFlag(final int flag) {
        return (value & flag) != 0;
    }
}
