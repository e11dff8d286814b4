package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport view id resource ids (IdRes): each field names the app's own
 * R.id entry. Names the app's resources do not hold yet carry a fixed id to be pinned in
 * res/values/public.xml.
 */
public final class IdRes {
    private IdRes() {
    }

    public static final int avatar_image = R.id.avatar_image;
    public static final int avatar_title = 0x7f0ff000;
    public static final int bind_phone_get_dynamic_btn = 0x7f0ff001;
    public static final int bind_phone_input = 0x7f0ff002;
    public static final int bind_phone_operator_btn = 0x7f0ff003;
    public static final int fragment_container = R.id.fragment_container;
    public static final int fragment_container_identify = 0x7f0ff004;
    public static final int identify_first_button = 0x7f0ff005;
    public static final int identify_real_name = 0x7f0ff006;
    public static final int identify_second_button = 0x7f0ff007;
    public static final int identify_verify_image = 0x7f0ff008;
    public static final int identify_verify_name = 0x7f0ff009;
    public static final int identify_verify_register_time = 0x7f0ff00a;
    public static final int identify_verify_register_time_tag = 0x7f0ff00b;
    public static final int input_dynamic_code = 0x7f0ff00c;
    public static final int input_error_hint = 0x7f0ff00d;
    public static final int layout_other_login_type = 0x7f0ff00e;
    public static final int login_button_area = 0x7f0ff00f;
    public static final int mask_phone_num_text = 0x7f0ff010;
    public static final int mobile_insert_tag = 0x7f0ff011;
    public static final int multiple_recommend_big_image = 0x7f0ff012;
    public static final int multiple_recommend_delete_btn = 0x7f0ff013;
    public static final int multiple_recommend_last_login = 0x7f0ff014;
    public static final int multiple_recommend_login_btn = 0x7f0ff015;
    public static final int multiple_recommend_phone_num = 0x7f0ff016;
    public static final int multiple_recommend_small_image = 0x7f0ff017;
    public static final int multiple_recommend_username = 0x7f0ff018;
    public static final int other_bind_phone_type = 0x7f0ff019;
    public static final int passport_bind_operator_center_tips = 0x7f0ff01a;
    public static final int passport_bind_operator_checkbox = 0x7f0ff01b;
    public static final int passport_bind_operator_tip_term_agree = 0x7f0ff01c;
    public static final int passport_bind_operator_tips_container = 0x7f0ff01d;
    public static final int passport_bind_phone_chinamobile_service = 0x7f0ff01e;
    public static final int passport_bind_phone_subtitle_real = 0x7f0ff01f;
    public static final int passport_bind_privacy_tips = 0x7f0ff020;
    public static final int passport_error_tips = 0x7f0ff021;
    public static final int passport_mobile_resale_subtitle = 0x7f0ff022;
    public static final int passport_more_other = 0x7f0ff023;
    public static final int passport_more_other_bg = 0x7f0ff024;
    public static final int passport_more_other_cancel = 0x7f0ff025;
    public static final int passport_other_container = 0x7f0ff026;
    public static final int passport_recommend_recyclerView = 0x7f0ff027;
    public static final int password_input_area = 0x7f0ff028;
    public static final int phone_number = R.id.phone_number;
    public static final int privacy_agreement_message = 0x7f0ff029;
    public static final int register_ui_btn = 0x7f0ff02a;
    public static final int register_ui_tips = 0x7f0ff02b;
    public static final int send_code_and_time_btn = 0x7f0ff02c;
    public static final int toolbar = 0x7f0ff02d;
    public static final int user_phone_text = 0x7f0ff02e;
    public static final int yoda_fragment_toolbar = 0x7f0ff02f;
    public static final int yoda_fragment_toolbar_icon = 0x7f0ff030;
    public static final int yoda_fragment_toolbar_title = 0x7f0ff031;
}
