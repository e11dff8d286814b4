/*
 * Declares an empty final type that native code returns as a captured stack and later takes back
 * for resolving.
 */
package com.meituan.android.common.metricx.sliver;

public final class NativeStack {
}
