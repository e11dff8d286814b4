package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport string resource ids (StringRes2): each field names the app's own
 * R.string entry. Names the app's resources do not hold yet carry a fixed id to be pinned in
 * res/values/public.xml.
 */
public final class StringRes2 {
    private StringRes2() {
    }

    public static final int passport_accessibility_pwd_eye_hide_pwd = 0x7f0cf000;
    public static final int passport_accessibility_pwd_eye_show_pwd = 0x7f0cf001;
    public static final int passport_account_cannot_login = 0x7f0cf002;
    public static final int passport_account_cannot_login_solution_tips = 0x7f0cf003;
    public static final int passport_agree_login = 0x7f0cf004;
    public static final int passport_bind_confirm_type_1_tip = 0x7f0cf005;
    public static final int passport_bind_confirm_type_2_tip = 0x7f0cf006;
    public static final int passport_bind_continue_login = 0x7f0cf007;
    public static final int passport_bind_continue_wait_dynamic_code = 0x7f0cf008;
    public static final int passport_bind_phone_china_mobile_term_agreed = 0x7f0cf009;
    public static final int passport_bind_phone_china_telecom_term_agreed = 0x7f0cf00a;
    public static final int passport_bind_phone_china_unicom_term_agreed = 0x7f0cf00b;
    public static final int passport_bind_phone_error_dialog_agree_btn = 0x7f0cf00c;
    public static final int passport_bind_phone_error_dialog_message = 0x7f0cf00d;
    public static final int passport_bind_phone_get_real_phone_network_error = 0x7f0cf00e;
    public static final int passport_bind_phone_retain_dialog_content = 0x7f0cf00f;
    public static final int passport_bind_phone_retain_dialog_content_v2 = 0x7f0cf010;
    public static final int passport_bind_phone_subtitle = 0x7f0cf011;
    public static final int passport_bind_success = 0x7f0cf012;
    public static final int passport_bindmobile_message_send = 0x7f0cf013;
    public static final int passport_bindmobile_retry_delay_certain_seconds = 0x7f0cf014;
    public static final int passport_bindmobile_tip = 0x7f0cf015;
    public static final int passport_call_kf = R.string.passport_call_kf;
    public static final int passport_camera_permission_denied_msg = 0x7f0cf016;
    public static final int passport_cancel = 0x7f0cf017;
    public static final int passport_cancel_crop_picture = 0x7f0cf018;
    public static final int passport_cancel_select_photo = 0x7f0cf019;
    public static final int passport_cancel_take_picture = 0x7f0cf01a;
    public static final int passport_china_mobile_login_tip = R.string.passport_china_mobile_login_tip;
    public static final int passport_china_telecom_login_tip = R.string.passport_china_telecom_login_tip;
    public static final int passport_choose_country_code_url = 0x7f0cf01b;
    public static final int passport_confirm = 0x7f0cf01c;
    public static final int passport_confirm_title = 0x7f0cf01d;
    public static final int passport_confirm_toast = 0x7f0cf01e;
    public static final int passport_device_donot_support_phone_call = 0x7f0cf01f;
    public static final int passport_failed_to_open_camera = 0x7f0cf020;
    public static final int passport_group_gallery_not_found = 0x7f0cf021;
    public static final int passport_group_permission_btn_cancel = 0x7f0cf022;
    public static final int passport_group_permission_btn_ok = 0x7f0cf023;
    public static final int passport_identity_verification_is_me = 0x7f0cf024;
    public static final int passport_identity_verification_nickname = 0x7f0cf025;
    public static final int passport_identity_verification_not_me = 0x7f0cf026;
    public static final int passport_identity_verification_property_message_confirm_btn = 0x7f0cf027;
    public static final int passport_identity_verification_property_message_title = 0x7f0cf028;
    public static final int passport_identity_verification_property_reason_known = 0x7f0cf029;
    public static final int passport_identity_verification_property_reason_title = 0x7f0cf02a;
    public static final int passport_identity_verification_question_content = 0x7f0cf02b;
    public static final int passport_identity_verification_question_content_v2 = 0x7f0cf02c;
    public static final int passport_identity_verification_realname = 0x7f0cf02d;
    public static final int passport_identity_verification_sign_up_confirm_btn = 0x7f0cf02e;
    public static final int passport_identity_verification_sign_up_content = 0x7f0cf02f;
    public static final int passport_identity_verification_sign_up_title = 0x7f0cf030;
    public static final int passport_identity_verification_to_check_account_msg = 0x7f0cf031;
    public static final int passport_index_wechat_error = 0x7f0cf032;
    public static final int passport_loading = 0x7f0cf033;
    public static final int passport_login_loading = R.string.passport_login_loading;
    public static final int passport_login_tips_system_clock_error = R.string.passport_login_tips_system_clock_error;
    public static final int passport_login_tips_traffic_limit = R.string.passport_login_tips_traffic_limit;
    public static final int passport_login_type_login = 0x7f0cf034;
    public static final int passport_login_type_operator = 0x7f0cf035;
    public static final int passport_login_type_phone = 0x7f0cf036;
    public static final int passport_login_type_qq = 0x7f0cf037;
    public static final int passport_login_type_wechat = 0x7f0cf038;
    public static final int passport_login_unlock_fail = 0x7f0cf039;
    public static final int passport_login_with_other_account_or_register = 0x7f0cf03a;
    public static final int passport_menu_manager = 0x7f0cf03b;
    public static final int passport_menu_manager_exit = 0x7f0cf03c;
    public static final int passport_network_error = 0x7f0cf03d;
    public static final int passport_network_timeout = 0x7f0cf03e;
    public static final int passport_no_camera_permission = 0x7f0cf03f;
    public static final int passport_no_read_photo_gallery_permission = 0x7f0cf040;
    public static final int passport_phone_call = 0x7f0cf041;
    public static final int passport_pic_processing = 0x7f0cf042;
    public static final int passport_pic_too_large = 0x7f0cf043;
    public static final int passport_portrait_abnormal = 0x7f0cf044;
    public static final int passport_privacy_dialog_title = 0x7f0cf045;
    public static final int passport_recommend_dialog_bind_already = 0x7f0cf046;
    public static final int passport_recommend_dialog_wechat_qq_fail_prefix = 0x7f0cf047;
    public static final int passport_recommend_login_other_login_methods = R.string.passport_recommend_login_other_login_methods;
    public static final int passport_recommend_login_other_login_methods_while_server_error = 0x7f0cf048;
    public static final int passport_recommend_login_try_dynamic_login = 0x7f0cf049;
    public static final int passport_reject_login = 0x7f0cf04a;
    public static final int passport_reopen_cancel = 0x7f0cf04b;
    public static final int passport_reopen_loading = 0x7f0cf04c;
    public static final int passport_return_fail = R.string.passport_return_fail;
    public static final int passport_return_success = R.string.passport_return_success;
    public static final int passport_service_phone_time = 0x7f0cf04d;
    public static final int passport_service_phone_uri = 0x7f0cf04e;
    public static final int passport_signup_loading = 0x7f0cf04f;
    public static final int passport_sms_code_error = 0x7f0cf050;
    public static final int passport_sms_code_timeout = 0x7f0cf051;
    public static final int passport_sms_will_send_to_mobile = 0x7f0cf052;
    public static final int passport_tips_io_error = R.string.passport_tips_io_error;
    public static final int passport_unicom_login_tip = R.string.passport_unicom_login_tip;
    public static final int passport_unlock_402_msg = 0x7f0cf053;
    public static final int passport_upload_user_profile_photo_loading = 0x7f0cf054;
}
