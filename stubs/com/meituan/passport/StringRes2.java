package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport string resource ids (StringRes2): each field names the app's own
 * R.string entry.
 */
public final class StringRes2 {
    private StringRes2() {
    }

    public static final int passport_accessibility_pwd_eye_hide_pwd = R.string.passport_accessibility_pwd_eye_hide_pwd;
    public static final int passport_accessibility_pwd_eye_show_pwd = R.string.passport_accessibility_pwd_eye_show_pwd;
    public static final int passport_account_cannot_login = R.string.passport_account_cannot_login;
    public static final int passport_account_cannot_login_solution_tips = R.string.passport_account_cannot_login_solution_tips;
    public static final int passport_agree_login = R.string.passport_agree_login;
    public static final int passport_bind_confirm_type_1_tip = R.string.passport_bind_confirm_type_1_tip;
    public static final int passport_bind_confirm_type_2_tip = R.string.passport_bind_confirm_type_2_tip;
    public static final int passport_bind_continue_login = R.string.passport_bind_continue_login;
    public static final int passport_bind_continue_wait_dynamic_code = R.string.passport_bind_continue_wait_dynamic_code;
    public static final int passport_bind_phone_china_mobile_term_agreed = R.string.passport_bind_phone_china_mobile_term_agreed;
    public static final int passport_bind_phone_china_telecom_term_agreed = R.string.passport_bind_phone_china_telecom_term_agreed;
    public static final int passport_bind_phone_china_unicom_term_agreed = R.string.passport_bind_phone_china_unicom_term_agreed;
    public static final int passport_bind_phone_error_dialog_agree_btn = R.string.passport_bind_phone_error_dialog_agree_btn;
    public static final int passport_bind_phone_error_dialog_message = R.string.passport_bind_phone_error_dialog_message;
    public static final int passport_bind_phone_get_real_phone_network_error = R.string.passport_bind_phone_get_real_phone_network_error;
    public static final int passport_bind_phone_retain_dialog_content = R.string.passport_bind_phone_retain_dialog_content;
    public static final int passport_bind_phone_retain_dialog_content_v2 = R.string.passport_bind_phone_retain_dialog_content_v2;
    public static final int passport_bind_phone_subtitle = R.string.passport_bind_phone_subtitle;
    public static final int passport_bind_success = R.string.passport_bind_success;
    public static final int passport_bindmobile_message_send = R.string.passport_bindmobile_message_send;
    public static final int passport_bindmobile_retry_delay_certain_seconds = R.string.passport_bindmobile_retry_delay_certain_seconds;
    public static final int passport_bindmobile_tip = R.string.passport_bindmobile_tip;
    public static final int passport_call_kf = R.string.passport_call_kf;
    public static final int passport_camera_permission_denied_msg = R.string.passport_camera_permission_denied_msg;
    public static final int passport_cancel = R.string.passport_cancel;
    public static final int passport_cancel_crop_picture = R.string.passport_cancel_crop_picture;
    public static final int passport_cancel_select_photo = R.string.passport_cancel_select_photo;
    public static final int passport_cancel_take_picture = R.string.passport_cancel_take_picture;
    public static final int passport_china_mobile_login_tip = R.string.passport_china_mobile_login_tip;
    public static final int passport_china_telecom_login_tip = R.string.passport_china_telecom_login_tip;
    public static final int passport_choose_country_code_url = R.string.passport_choose_country_code_url;
    public static final int passport_confirm = R.string.passport_confirm;
    public static final int passport_confirm_title = R.string.passport_confirm_title;
    public static final int passport_confirm_toast = R.string.passport_confirm_toast;
    public static final int passport_device_donot_support_phone_call = R.string.passport_device_donot_support_phone_call;
    public static final int passport_failed_to_open_camera = R.string.passport_failed_to_open_camera;
    public static final int passport_group_gallery_not_found = R.string.passport_group_gallery_not_found;
    public static final int passport_group_permission_btn_cancel = R.string.passport_group_permission_btn_cancel;
    public static final int passport_group_permission_btn_ok = R.string.passport_group_permission_btn_ok;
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
    public static final int passport_loading = R.string.passport_loading;
    public static final int passport_login_loading = R.string.passport_login_loading;
    public static final int passport_login_tips_system_clock_error = R.string.passport_login_tips_system_clock_error;
    public static final int passport_login_tips_traffic_limit = R.string.passport_login_tips_traffic_limit;
    public static final int passport_login_type_login = R.string.passport_login_type_login;
    public static final int passport_login_type_operator = R.string.passport_login_type_operator;
    public static final int passport_login_type_phone = R.string.passport_login_type_phone;
    public static final int passport_login_type_qq = R.string.passport_login_type_qq;
    public static final int passport_login_type_wechat = R.string.passport_login_type_wechat;
    public static final int passport_login_unlock_fail = R.string.passport_login_unlock_fail;
    public static final int passport_login_with_other_account_or_register = R.string.passport_login_with_other_account_or_register;
    public static final int passport_menu_manager = R.string.passport_menu_manager;
    public static final int passport_menu_manager_exit = R.string.passport_menu_manager_exit;
    public static final int passport_network_error = R.string.passport_network_error;
    public static final int passport_network_timeout = R.string.passport_network_timeout;
    public static final int passport_no_camera_permission = R.string.passport_no_camera_permission;
    public static final int passport_no_read_photo_gallery_permission = R.string.passport_no_read_photo_gallery_permission;
    public static final int passport_phone_call = R.string.passport_phone_call;
    public static final int passport_pic_processing = R.string.passport_pic_processing;
    public static final int passport_pic_too_large = R.string.passport_pic_too_large;
    public static final int passport_portrait_abnormal = R.string.passport_portrait_abnormal;
    public static final int passport_privacy_dialog_title = R.string.passport_privacy_dialog_title;
    public static final int passport_recommend_dialog_bind_already = R.string.passport_recommend_dialog_bind_already;
    public static final int passport_recommend_dialog_wechat_qq_fail_prefix = R.string.passport_recommend_dialog_wechat_qq_fail_prefix;
    public static final int passport_recommend_login_other_login_methods = R.string.passport_recommend_login_other_login_methods;
    public static final int passport_recommend_login_other_login_methods_while_server_error = R.string.passport_recommend_login_other_login_methods_while_server_error;
    public static final int passport_recommend_login_try_dynamic_login = R.string.passport_recommend_login_try_dynamic_login;
    public static final int passport_reject_login = R.string.passport_reject_login;
    public static final int passport_reopen_cancel = R.string.passport_reopen_cancel;
    public static final int passport_reopen_loading = R.string.passport_reopen_loading;
    public static final int passport_return_fail = R.string.passport_return_fail;
    public static final int passport_return_success = R.string.passport_return_success;
    public static final int passport_service_phone_time = R.string.passport_service_phone_time;
    public static final int passport_service_phone_uri = R.string.passport_service_phone_uri;
    public static final int passport_signup_loading = R.string.passport_signup_loading;
    public static final int passport_sms_code_error = R.string.passport_sms_code_error;
    public static final int passport_sms_code_timeout = R.string.passport_sms_code_timeout;
    public static final int passport_sms_will_send_to_mobile = R.string.passport_sms_will_send_to_mobile;
    public static final int passport_tips_io_error = R.string.passport_tips_io_error;
    public static final int passport_unicom_login_tip = R.string.passport_unicom_login_tip;
    public static final int passport_unlock_402_msg = R.string.passport_unlock_402_msg;
    public static final int passport_upload_user_profile_photo_loading = R.string.passport_upload_user_profile_photo_loading;
}
