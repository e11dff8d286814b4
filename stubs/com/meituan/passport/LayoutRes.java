package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport layout resource ids (LayoutRes): each field names the app's own
 * R.layout entry. Names the app's resources do not hold yet carry a fixed id to be pinned in
 * res/values/public.xml.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int passport_activity_login_navigation_bindphone = 0x7f03f000;
    public static final int passport_fragment_bindphone_dynamic = 0x7f03f001;
    public static final int passport_fragment_bindphone_operator = 0x7f03f002;
    public static final int passport_fragment_dialog_other_more = 0x7f03f003;
    public static final int passport_fragment_dynamic_code_input_bindphone = 0x7f03f004;
    public static final int passport_fragment_identify_verify_new = 0x7f03f005;
    public static final int passport_fragment_identify_verify_register_ui = 0x7f03f006;
    public static final int passport_fragment_login_other = 0x7f03f007;
    public static final int passport_fragment_privacy_agreement_dialog = 0x7f03f008;
    public static final int passport_fragment_recommend = 0x7f03f009;
    public static final int passport_multiple_fragment_item = 0x7f03f00a;
    public static final int passport_multiple_fragment_recommend = 0x7f03f00b;
    public static final int passport_oauth_more_item = 0x7f03f00c;
    public static final int passport_recommend_center_dialog = R.layout.passport_recommend_center_dialog;
}
