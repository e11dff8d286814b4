/*
 * Mutable box holding one long value, which callers read and write in place.
 */
package com.meituan.cronet.nativec;

public final class LongHolder {
    public long value;
}
