package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport layout resource ids (PassportLayout): each field names the app's own
 * R.layout entry. Names the app's resources do not hold yet carry a fixed id to be pinned in
 * res/values/public.xml.
 */
public final class PassportLayout {
    private PassportLayout() {
    }

    public static final int passport_fragment_dialog_bottom = 0x7f03f000;
}
