package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport style resource ids (StyleRes2): each field names the app's own
 * R.style entry. Names the app's resources do not hold yet carry a fixed id to be pinned in
 * res/values/public.xml.
 */
public final class StyleRes2 {
    private StyleRes2() {
    }

    public static final int PassportBase = 0x7f0df000;
}
