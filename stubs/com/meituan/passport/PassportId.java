package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport view id resource ids (PassportId): each field names the app's own
 * R.id entry. Names the app's resources do not hold yet carry a fixed id to be pinned in
 * res/values/public.xml.
 */
public final class PassportId {
    private PassportId() {
    }

    public static final int passport_more_other_bg = 0x7f0ff000;
    public static final int passport_more_other_layout = 0x7f0ff001;
}
