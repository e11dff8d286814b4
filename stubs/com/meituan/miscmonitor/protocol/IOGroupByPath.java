/** Stand-in for the misc monitor's native IO record: the opens of one path, as the native IO hook returns them. */
package com.meituan.miscmonitor.protocol;

public final class IOGroupByPath {
}
