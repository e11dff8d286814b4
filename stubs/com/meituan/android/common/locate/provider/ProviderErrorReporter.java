package com.meituan.android.common.locate.provider;

import com.meituan.android.common.babel.Babel;

/** Stand-in for the maker's locate SDK provider error log: sends the failure and its detail to the babel log. */
public final class ProviderErrorReporter {
    private ProviderErrorReporter() {
    }

    public static void report(String error, String detail) {
        Babel.reportWithTag("locate_provider_error", error + ": " + detail, null);
    }
}
