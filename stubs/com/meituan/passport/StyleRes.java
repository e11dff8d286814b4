package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport style resource ids (StyleRes): each field names the app's own
 * R.style entry.
 */
public final class StyleRes {
    private StyleRes() {
    }

    public static final int PassportBase = R.style.PassportBase;
}
