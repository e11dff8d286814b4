/** Stand-in for the maker's Horn config SDK: the process-wide state of the legacy Horn client. */
package com.meituan.android.common.horn;

import android.content.Context;

public final class HornGlobals {
    public static volatile Context appContext;
}
