package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport layout resource ids (PassportLayout): each field names the app's own
 * R.layout entry.
 */
public final class PassportLayout {
    private PassportLayout() {
    }

    public static final int passport_fragment_dialog_bottom = R.layout.passport_fragment_dialog_bottom;
}
