/** Stand-in for the maker's QR scanner result: the decoded text, or null when none was found. */
package com.meituan.android.edfu.mbar.util;

public final class j {
    public final String b;

    public j(String text) {
        this.b = text;
    }
}
