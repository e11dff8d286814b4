package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport view id resource ids (PassportId): each field names the app's own
 * R.id entry.
 */
public final class PassportId {
    private PassportId() {
    }

    public static final int passport_more_other_bg = R.id.passport_more_other_bg;
    public static final int passport_more_other_layout = R.id.passport_more_other_layout;
}
