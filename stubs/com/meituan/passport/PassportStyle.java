package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport style resource ids (PassportStyle): each field names the app's own
 * R.style entry.
 */
public final class PassportStyle {
    private PassportStyle() {
    }

    public static final int BindPhoneThemeElder = R.style.BindPhoneThemeElder;
    public static final int BindPhoneThemeNormal = R.style.BindPhoneThemeNormal;
    public static final int OperatorLoginDialogTheme = R.style.OperatorLoginDialogTheme;
    public static final int PassportDialogFragment = R.style.PassportDialogFragment;
    public static final int PassportTextAppearance_ActionBar_Title = R.style.PassportTextAppearance_ActionBar_Title;
    public static final int PassportTheme = R.style.PassportTheme;
    public static final int PassportYodaStyle = R.style.PassportYodaStyle;
    public static final int PassportYodaStyleV1 = R.style.PassportYodaStyleV1;
    public static final int passport_upload_portrait_dialog = R.style.passport_upload_portrait_dialog;
}
