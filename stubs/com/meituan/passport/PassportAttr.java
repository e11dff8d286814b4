package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport attribute resource ids (PassportAttr): each field names the app's own
 * R.attr entry.
 */
public final class PassportAttr {
    private PassportAttr() {
    }

    public static final int actionBarStyle = R.attr.actionBarStyle;
    public static final int background = R.attr.background;
    public static final int passportToolbarColor = R.attr.passportToolbarColor;
    public static final int titleTextStyle = R.attr.titleTextStyle;
    public static final int yodaButtonTextColor = R.attr.yodaButtonTextColor;
    public static final int yodaCommonThemeColor = R.attr.yodaCommonThemeColor;
}
