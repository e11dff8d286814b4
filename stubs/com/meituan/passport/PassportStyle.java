package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport style resource ids (PassportStyle): each field names the app's own
 * R.style entry. Names the app's resources do not hold yet carry a fixed id to be pinned in
 * res/values/public.xml.
 */
public final class PassportStyle {
    private PassportStyle() {
    }

    public static final int BindPhoneThemeElder = 0x7f0df000;
    public static final int BindPhoneThemeNormal = 0x7f0df001;
    public static final int OperatorLoginDialogTheme = 0x7f0df002;
    public static final int PassportDialogFragment = 0x7f0df003;
    public static final int PassportTextAppearance_ActionBar_Title = 0x7f0df004;
    public static final int PassportTheme = 0x7f0df005;
    public static final int PassportYodaStyle = 0x7f0df006;
    public static final int PassportYodaStyleV1 = 0x7f0df007;
    public static final int passport_upload_portrait_dialog = 0x7f0df008;
}
