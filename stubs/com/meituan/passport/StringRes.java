package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport string resource ids (StringRes): each field names the app's own
 * R.string entry.
 */
public final class StringRes {
    private StringRes() {
    }

    public static final int passport_agree_login = R.string.passport_agree_login;
    public static final int passport_bind_confirm_type_1_tip = R.string.passport_bind_confirm_type_1_tip;
    public static final int passport_bind_confirm_type_2_tip = R.string.passport_bind_confirm_type_2_tip;
    public static final int passport_bind_phone_china_mobile_term_agreed = R.string.passport_bind_phone_china_mobile_term_agreed;
    public static final int passport_bind_phone_china_telecom_term_agreed = R.string.passport_bind_phone_china_telecom_term_agreed;
    public static final int passport_bind_phone_china_unicom_term_agreed = R.string.passport_bind_phone_china_unicom_term_agreed;
    public static final int passport_bind_phone_subtitle = R.string.passport_bind_phone_subtitle;
    public static final int passport_bind_success = R.string.passport_bind_success;
    public static final int passport_bindmobile_tip = R.string.passport_bindmobile_tip;
    public static final int passport_cancel = R.string.passport_cancel;
    public static final int passport_dynamic_login_recommend = R.string.passport_dynamic_login_recommend;
    public static final int passport_forget_password_tip = R.string.passport_forget_password_tip;
    public static final int passport_identity_verification_is_me = R.string.passport_identity_verification_is_me;
    public static final int passport_identity_verification_nickname = R.string.passport_identity_verification_nickname;
    public static final int passport_identity_verification_not_me = R.string.passport_identity_verification_not_me;
    public static final int passport_identity_verification_property_message_confirm_btn = R.string.passport_identity_verification_property_message_confirm_btn;
    public static final int passport_identity_verification_property_message_title = R.string.passport_identity_verification_property_message_title;
    public static final int passport_identity_verification_property_reason_known = R.string.passport_identity_verification_property_reason_known;
    public static final int passport_identity_verification_property_reason_title = R.string.passport_identity_verification_property_reason_title;
    public static final int passport_identity_verification_question_content = R.string.passport_identity_verification_question_content;
    public static final int passport_identity_verification_question_content_v2 = R.string.passport_identity_verification_question_content_v2;
    public static final int passport_identity_verification_realname = R.string.passport_identity_verification_realname;
    public static final int passport_identity_verification_sign_up_confirm_btn = R.string.passport_identity_verification_sign_up_confirm_btn;
    public static final int passport_identity_verification_sign_up_content = R.string.passport_identity_verification_sign_up_content;
    public static final int passport_identity_verification_sign_up_title = R.string.passport_identity_verification_sign_up_title;
    public static final int passport_identity_verification_to_check_account_msg = R.string.passport_identity_verification_to_check_account_msg;
    public static final int passport_index_wechat_error = R.string.passport_index_wechat_error;
    public static final int passport_password_login = R.string.passport_password_login;
    public static final int passport_privacy_dialog_title = R.string.passport_privacy_dialog_title;
    public static final int passport_recommend_dynamic_login_tip = R.string.passport_recommend_dynamic_login_tip;
    public static final int passport_recommend_login_term = R.string.passport_recommend_login_term;
    public static final int passport_recommend_mobile_login = R.string.passport_recommend_mobile_login;
    public static final int passport_recommend_mobile_term = R.string.passport_recommend_mobile_term;
    public static final int passport_recommend_telecom_term = R.string.passport_recommend_telecom_term;
    public static final int passport_recommend_unicom_term = R.string.passport_recommend_unicom_term;
    public static final int passport_reject_login = R.string.passport_reject_login;
    public static final int passport_retrieve_password = R.string.passport_retrieve_password;
    public static final int passport_sms_login = R.string.passport_sms_login;
}
