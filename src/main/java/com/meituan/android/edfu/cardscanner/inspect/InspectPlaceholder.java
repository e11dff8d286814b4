package com.meituan.android.edfu.cardscanner.inspect;

/**
 * 占位inspector
 */
public final class InspectPlaceholder {
}
