package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport layout resource ids (LayoutRes): each field names the app's own
 * R.layout entry.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int passport_activity_login_navigation_bindphone = R.layout.passport_activity_login_navigation_bindphone;
    public static final int passport_fragment_bindphone_dynamic = R.layout.passport_fragment_bindphone_dynamic;
    public static final int passport_fragment_bindphone_operator = R.layout.passport_fragment_bindphone_operator;
    public static final int passport_fragment_dialog_other_more = R.layout.passport_fragment_dialog_other_more;
    public static final int passport_fragment_dynamic_code_input_bindphone = R.layout.passport_fragment_dynamic_code_input_bindphone;
    public static final int passport_fragment_identify_verify_new = R.layout.passport_fragment_identify_verify_new;
    public static final int passport_fragment_identify_verify_register_ui = R.layout.passport_fragment_identify_verify_register_ui;
    public static final int passport_fragment_login_other = R.layout.passport_fragment_login_other;
    public static final int passport_fragment_privacy_agreement_dialog = R.layout.passport_fragment_privacy_agreement_dialog;
    public static final int passport_fragment_recommend = R.layout.passport_fragment_recommend;
    public static final int passport_multiple_fragment_item = R.layout.passport_multiple_fragment_item;
    public static final int passport_multiple_fragment_recommend = R.layout.passport_multiple_fragment_recommend;
    public static final int passport_oauth_more_item = R.layout.passport_oauth_more_item;
    public static final int passport_recommend_center_dialog = R.layout.passport_recommend_center_dialog;
}
