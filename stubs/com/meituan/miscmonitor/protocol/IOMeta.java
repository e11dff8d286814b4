/** Stand-in for the misc monitor's native IO record: one file kept open, as the native IO hook returns it. */
package com.meituan.miscmonitor.protocol;

public final class IOMeta {
}
