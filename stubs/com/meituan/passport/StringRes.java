package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport string resource ids (StringRes): each field names the app's own
 * R.string entry. Names the app's resources do not hold yet carry a fixed id to be pinned in
 * res/values/public.xml.
 */
public final class StringRes {
    private StringRes() {
    }

    public static final int passport_agree_login = 0x7f0cf000;
    public static final int passport_bind_confirm_type_1_tip = 0x7f0cf001;
    public static final int passport_bind_confirm_type_2_tip = 0x7f0cf002;
    public static final int passport_bind_phone_china_mobile_term_agreed = 0x7f0cf003;
    public static final int passport_bind_phone_china_telecom_term_agreed = 0x7f0cf004;
    public static final int passport_bind_phone_china_unicom_term_agreed = 0x7f0cf005;
    public static final int passport_bind_phone_subtitle = 0x7f0cf006;
    public static final int passport_bind_success = 0x7f0cf007;
    public static final int passport_bindmobile_tip = 0x7f0cf008;
    public static final int passport_cancel = 0x7f0cf009;
    public static final int passport_dynamic_login_recommend = 0x7f0cf00a;
    public static final int passport_forget_password_tip = 0x7f0cf00b;
    public static final int passport_identity_verification_is_me = 0x7f0cf00c;
    public static final int passport_identity_verification_nickname = 0x7f0cf00d;
    public static final int passport_identity_verification_not_me = 0x7f0cf00e;
    public static final int passport_identity_verification_property_message_confirm_btn = 0x7f0cf00f;
    public static final int passport_identity_verification_property_message_title = 0x7f0cf010;
    public static final int passport_identity_verification_property_reason_known = 0x7f0cf011;
    public static final int passport_identity_verification_property_reason_title = 0x7f0cf012;
    public static final int passport_identity_verification_question_content = 0x7f0cf013;
    public static final int passport_identity_verification_question_content_v2 = 0x7f0cf014;
    public static final int passport_identity_verification_realname = 0x7f0cf015;
    public static final int passport_identity_verification_sign_up_confirm_btn = 0x7f0cf016;
    public static final int passport_identity_verification_sign_up_content = 0x7f0cf017;
    public static final int passport_identity_verification_sign_up_title = 0x7f0cf018;
    public static final int passport_identity_verification_to_check_account_msg = 0x7f0cf019;
    public static final int passport_index_wechat_error = 0x7f0cf01a;
    public static final int passport_password_login = 0x7f0cf01b;
    public static final int passport_privacy_dialog_title = 0x7f0cf01c;
    public static final int passport_recommend_dynamic_login_tip = 0x7f0cf01d;
    public static final int passport_recommend_login_term = 0x7f0cf01e;
    public static final int passport_recommend_mobile_login = 0x7f0cf01f;
    public static final int passport_recommend_mobile_term = 0x7f0cf020;
    public static final int passport_recommend_telecom_term = 0x7f0cf021;
    public static final int passport_recommend_unicom_term = 0x7f0cf022;
    public static final int passport_reject_login = 0x7f0cf023;
    public static final int passport_retrieve_password = 0x7f0cf024;
    public static final int passport_sms_login = 0x7f0cf025;
}
