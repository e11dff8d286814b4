package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport attribute resource ids (PassportAttr): each field names the app's own
 * R.attr entry. Names the app's resources do not hold yet carry a fixed id to be pinned in
 * res/values/public.xml.
 */
public final class PassportAttr {
    private PassportAttr() {
    }

    public static final int actionBarStyle = R.attr.actionBarStyle;
    public static final int background = R.attr.background;
    public static final int passportToolbarColor = 0x7f01f000;
    public static final int titleTextStyle = R.attr.titleTextStyle;
    public static final int yodaButtonTextColor = 0x7f01f001;
    public static final int yodaCommonThemeColor = 0x7f01f002;
}
