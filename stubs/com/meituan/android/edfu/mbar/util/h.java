/** Stand-in for the maker's QR scanner configuration: the business name the scanner reports under. */
package com.meituan.android.edfu.mbar.util;

public final class h {
    public final String b;

    public h(a builder) {
        this.b = builder.b;
    }

    /** Builder of the configuration. */
    public static final class a {
        public String b;
    }
}
