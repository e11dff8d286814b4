/** Stand-in for the maker's barcode scanner SDK: the options of the scanner (the app's id). */
package com.meituan.android.edfu.mbar.util;

public final class MbarOptions {
    public final int appId;

    MbarOptions(Builder builder) {
        this.appId = builder.appId;
    }

    public static final class Builder {
        public int appId;

        public MbarOptions build() {
            return new MbarOptions(this);
        }
    }
}
