package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport view id resource ids (IdRes): each field names the app's own
 * R.id entry.
 */
public final class IdRes {
    private IdRes() {
    }

    public static final int avatar_image = R.id.avatar_image;
    public static final int avatar_title = R.id.avatar_title;
    public static final int bind_phone_get_dynamic_btn = R.id.bind_phone_get_dynamic_btn;
    public static final int bind_phone_input = R.id.bind_phone_input;
    public static final int bind_phone_operator_btn = R.id.bind_phone_operator_btn;
    public static final int fragment_container = R.id.fragment_container;
    public static final int fragment_container_identify = R.id.fragment_container_identify;
    public static final int identify_first_button = R.id.identify_first_button;
    public static final int identify_real_name = R.id.identify_real_name;
    public static final int identify_second_button = R.id.identify_second_button;
    public static final int identify_verify_image = R.id.identify_verify_image;
    public static final int identify_verify_name = R.id.identify_verify_name;
    public static final int identify_verify_register_time = R.id.identify_verify_register_time;
    public static final int identify_verify_register_time_tag = R.id.identify_verify_register_time_tag;
    public static final int input_dynamic_code = R.id.input_dynamic_code;
    public static final int input_error_hint = R.id.input_error_hint;
    public static final int layout_other_login_type = R.id.layout_other_login_type;
    public static final int login_button_area = R.id.login_button_area;
    public static final int mask_phone_num_text = R.id.mask_phone_num_text;
    public static final int mobile_insert_tag = R.id.mobile_insert_tag;
    public static final int multiple_recommend_big_image = R.id.multiple_recommend_big_image;
    public static final int multiple_recommend_delete_btn = R.id.multiple_recommend_delete_btn;
    public static final int multiple_recommend_last_login = R.id.multiple_recommend_last_login;
    public static final int multiple_recommend_login_btn = R.id.multiple_recommend_login_btn;
    public static final int multiple_recommend_phone_num = R.id.multiple_recommend_phone_num;
    public static final int multiple_recommend_small_image = R.id.multiple_recommend_small_image;
    public static final int multiple_recommend_username = R.id.multiple_recommend_username;
    public static final int other_bind_phone_type = R.id.other_bind_phone_type;
    public static final int passport_bind_operator_center_tips = R.id.passport_bind_operator_center_tips;
    public static final int passport_bind_operator_checkbox = R.id.passport_bind_operator_checkbox;
    public static final int passport_bind_operator_tip_term_agree = R.id.passport_bind_operator_tip_term_agree;
    public static final int passport_bind_operator_tips_container = R.id.passport_bind_operator_tips_container;
    public static final int passport_bind_phone_chinamobile_service = R.id.passport_bind_phone_chinamobile_service;
    public static final int passport_bind_phone_subtitle_real = R.id.passport_bind_phone_subtitle_real;
    public static final int passport_bind_privacy_tips = R.id.passport_bind_privacy_tips;
    public static final int passport_error_tips = R.id.passport_error_tips;
    public static final int passport_mobile_resale_subtitle = R.id.passport_mobile_resale_subtitle;
    public static final int passport_more_other = R.id.passport_more_other;
    public static final int passport_more_other_bg = R.id.passport_more_other_bg;
    public static final int passport_more_other_cancel = R.id.passport_more_other_cancel;
    public static final int passport_other_container = R.id.passport_other_container;
    public static final int passport_recommend_recyclerView = R.id.passport_recommend_recyclerView;
    public static final int password_input_area = R.id.password_input_area;
    public static final int phone_number = R.id.phone_number;
    public static final int privacy_agreement_message = R.id.privacy_agreement_message;
    public static final int register_ui_btn = R.id.register_ui_btn;
    public static final int register_ui_tips = R.id.register_ui_tips;
    public static final int send_code_and_time_btn = R.id.send_code_and_time_btn;
    public static final int toolbar = R.id.toolbar;
    public static final int user_phone_text = R.id.user_phone_text;
    public static final int yoda_fragment_toolbar = R.id.yoda_fragment_toolbar;
    public static final int yoda_fragment_toolbar_icon = R.id.yoda_fragment_toolbar_icon;
    public static final int yoda_fragment_toolbar_title = R.id.yoda_fragment_toolbar_title;
}
