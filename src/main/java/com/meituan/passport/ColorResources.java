/*
 * Holds a flat set of named int constants with no behaviour: the class is final and its only
 * constructor is private, so it can be neither instantiated nor subclassed and is only read
 * through its static fields. Values rise strictly in the same order as the names sort by character
 * code (underscore before letters, capitals before lower case), with gaps between some neighbours,
 * and no two constants share a value. Because each field is a static final int initialised with a
 * literal, Java inlines it into every class that reads it, so changing a value takes effect only
 * after those classes are recompiled.
 */
package com.meituan.passport;

public final class ColorResources {
    /**
     * Private so no instance can be created; the static constants are the class's only content.
     */
    private ColorResources() {
        super();
    }

    /**
     * The nine names starting with __picker_ take consecutive values 2131099648 through 2131099656
     * and come first because the leading underscore sorts before any lower-case letter.
     */
    public static final int __picker_black_40 = 2131099648;

    public static final int __picker_common_primary = 2131099649;

    public static final int __picker_item_photo_border_n = 2131099650;

    public static final int __picker_item_photo_border_selected = 2131099651;

    public static final int __picker_pager_bg = 2131099652;

    public static final int __picker_selected_bg = 2131099653;

    public static final int __picker_text_120 = 2131099654;

    public static final int __picker_text_40 = 2131099655;

    public static final int __picker_text_80 = 2131099656;

    /**
     * The abc_ names run from 2131099657 to 2131099681; the only skip in this run is after
     * abc_color_highlight_material, where the next value is 2131099664 rather than 2131099662.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099657;

    public static final int abc_background_cache_hint_selector_material_light = 2131099658;

    public static final int abc_btn_colored_borderless_text_material = 2131099659;

    public static final int abc_btn_colored_text_material = 2131099660;

    public static final int abc_color_highlight_material = 2131099661;

    public static final int abc_hint_foreground_material_dark = 2131099664;

    public static final int abc_hint_foreground_material_light = 2131099665;

    public static final int abc_primary_text_disable_only_material_dark = 2131099666;

    public static final int abc_primary_text_disable_only_material_light = 2131099667;

    public static final int abc_primary_text_material_dark = 2131099668;

    public static final int abc_primary_text_material_light = 2131099669;

    public static final int abc_search_url_text = 2131099670;

    public static final int abc_search_url_text_normal = 2131099671;

    public static final int abc_search_url_text_pressed = 2131099672;

    public static final int abc_search_url_text_selected = 2131099673;

    public static final int abc_secondary_text_material_dark = 2131099674;

    public static final int abc_secondary_text_material_light = 2131099675;

    public static final int abc_tint_btn_checkable = 2131099676;

    public static final int abc_tint_default = 2131099677;

    public static final int abc_tint_edittext = 2131099678;

    public static final int abc_tint_seek_thumb = 2131099679;

    public static final int abc_tint_spinner = 2131099680;

    public static final int abc_tint_switch_track = 2131099681;

    /**
     * These two accent_ names continue the abc_ run directly with 2131099682 and 2131099683; the
     * following background_floating_ name then jumps to 2131099694.
     */
    public static final int accent_material_dark = 2131099682;

    public static final int accent_material_light = 2131099683;

    public static final int background_floating_material_dark = 2131099694;

    public static final int background_floating_material_light = 2131099695;

    /**
     * From here the sequence is sparse: neighbouring names such as background_material_light
     * (2131099698) and black (2131099705) differ by more than one.
     */
    public static final int background_material_dark = 2131099697;

    public static final int background_material_light = 2131099698;

    public static final int black = 2131099705;

    public static final int bright_foreground_disabled_material_dark = 2131099720;

    public static final int bright_foreground_disabled_material_light = 2131099721;

    public static final int bright_foreground_inverse_material_dark = 2131099722;

    public static final int bright_foreground_inverse_material_light = 2131099723;

    public static final int bright_foreground_material_dark = 2131099724;

    public static final int bright_foreground_material_light = 2131099725;

    public static final int button_material_dark = 2131099727;

    public static final int button_material_light = 2131099728;

    public static final int cardview_dark_background = 2131099739;

    public static final int cardview_light_background = 2131099740;

    public static final int cardview_shadow_end_color = 2131099741;

    public static final int cardview_shadow_start_color = 2131099742;

    /**
     * The four commonui_ values are not consecutive: 2131099756, 2131099761, 2131099762 and
     * 2131099768.
     */
    public static final int commonui_button_content = 2131099756;

    public static final int commonui_button_green_normal = 2131099761;

    public static final int commonui_button_green_press = 2131099762;

    public static final int commonui_button_normal = 2131099768;

    /**
     * The eleven design_ names hold 2131099816 and then 2131099819 through 2131099828 without a
     * gap after the first skip.
     */
    public static final int design_bottom_navigation_shadow_color = 2131099816;

    public static final int design_error = 2131099819;

    public static final int design_fab_shadow_end_color = 2131099820;

    public static final int design_fab_shadow_mid_color = 2131099821;

    public static final int design_fab_shadow_start_color = 2131099822;

    public static final int design_fab_stroke_end_inner_color = 2131099823;

    public static final int design_fab_stroke_end_outer_color = 2131099824;

    public static final int design_fab_stroke_top_inner_color = 2131099825;

    public static final int design_fab_stroke_top_outer_color = 2131099826;

    public static final int design_snackbar_background_color = 2131099827;

    public static final int design_tint_password_toggle = 2131099828;

    /**
     * The dim_, error_color_, foreground_ and highlighted_text_ names come in dark and light
     * pairs, each pair holding two consecutive values.
     */
    public static final int dim_foreground_disabled_material_dark = 2131099830;

    public static final int dim_foreground_disabled_material_light = 2131099831;

    public static final int dim_foreground_material_dark = 2131099832;

    public static final int dim_foreground_material_light = 2131099833;

    public static final int error_color_material_dark = 2131099838;

    public static final int error_color_material_light = 2131099839;

    public static final int foreground_material_dark = 2131099843;

    public static final int foreground_material_light = 2131099844;

    public static final int highlighted_text_material_dark = 2131099849;

    public static final int highlighted_text_material_light = 2131099850;

    public static final int knb_titlebar_action_hint_text_color = 2131099858;

    public static final int light_gray = 2131099860;

    public static final int light_red = 2131099862;

    /**
     * The twelve material_ names take consecutive values 2131099870 through 2131099881; the
     * numeric suffixes sort as text, so material_grey_50 falls between 300 and 600.
     */
    public static final int material_blue_grey_800 = 2131099870;

    public static final int material_blue_grey_900 = 2131099871;

    public static final int material_blue_grey_950 = 2131099872;

    public static final int material_deep_teal_200 = 2131099873;

    public static final int material_deep_teal_500 = 2131099874;

    public static final int material_grey_100 = 2131099875;

    public static final int material_grey_300 = 2131099876;

    public static final int material_grey_50 = 2131099877;

    public static final int material_grey_600 = 2131099878;

    public static final int material_grey_800 = 2131099879;

    public static final int material_grey_850 = 2131099880;

    public static final int material_grey_900 = 2131099881;

    public static final int notification_action_color_filter = 2131099949;

    public static final int notification_icon_bg_color = 2131099950;

    public static final int notification_material_background_media_default_color = 2131099951;

    /**
     * The passport_ names form the largest block, 93 names between 2131099963 and 2131100058; only
     * three values in that range are left out, after
     * passport_meituan_dialog_not_recommended_text_color, after
     * passport_meituan_dialog_recommended_text_color and after passport_oauth_divider_color.
     */
    public static final int passport_actionbar_bg = 2131099963;

    public static final int passport_actionbar_light_gray = 2131099964;

    public static final int passport_actionbar_title = 2131099965;

    public static final int passport_bind_tip_color = 2131099966;

    public static final int passport_bindmobile_code_selector = 2131099967;

    public static final int passport_black = 2131099968;

    public static final int passport_black1 = 2131099969;

    public static final int passport_black2 = 2131099970;

    public static final int passport_black3 = 2131099971;

    public static final int passport_black4 = 2131099972;

    public static final int passport_black5 = 2131099973;

    public static final int passport_black6 = 2131099974;

    /**
     * passport_black_0A sorts after passport_black6 because the underscore's character code is
     * higher than that of any digit.
     */
    public static final int passport_black_0A = 2131099975;

    public static final int passport_black_actionbar = 2131099976;

    public static final int passport_black_bule_radio_button_selector = 2131099977;

    public static final int passport_black_c2 = 2131099978;

    public static final int passport_black_v1_1 = 2131099979;

    public static final int passport_black_v1_2 = 2131099980;

    public static final int passport_button_cancel_bg = 2131099981;

    public static final int passport_button_clickable_text_color = 2131099982;

    public static final int passport_button_disable_bg_end_color = 2131099983;

    public static final int passport_button_disable_bg_start_color = 2131099984;

    public static final int passport_button_disable_text_color = 2131099985;

    public static final int passport_button_enable_bg_end_color = 2131099986;

    public static final int passport_button_enable_bg_start_color = 2131099987;

    public static final int passport_button_intensive_clickable_text_color = 2131099988;

    public static final int passport_button_onekey_outer_bg = 2131099989;

    public static final int passport_button_press_bg_color = 2131099990;

    public static final int passport_button_press_bg_end_color = 2131099991;

    public static final int passport_button_press_bg_start_color = 2131099992;

    public static final int passport_button_text_color = 2131099993;

    public static final int passport_captcha_default = 2131099994;

    public static final int passport_code_border = 2131099995;

    public static final int passport_code_disable = 2131099996;

    public static final int passport_code_selector = 2131099997;

    public static final int passport_code_tip_back = 2131099998;

    public static final int passport_confirm_dialog_msg_color = 2131099999;

    public static final int passport_confirm_dialog_title_color = 2131100000;

    public static final int passport_default_button_text_color = 2131100001;

    public static final int passport_dialog_title = 2131100002;

    public static final int passport_divider = 2131100003;

    public static final int passport_divider_color = 2131100004;

    public static final int passport_edittext_border = 2131100005;

    /**
     * The passport_elder_ names hold consecutive values 2131100006 through 2131100025 in name
     * order.
     */
    public static final int passport_elder_agree_button_disable_bg_end_color = 2131100006;

    public static final int passport_elder_agree_button_disable_bg_start_color = 2131100007;

    public static final int passport_elder_agree_button_enable_bg_end_color = 2131100008;

    public static final int passport_elder_agree_button_enable_bg_start_color = 2131100009;

    public static final int passport_elder_agree_button_press_bg_end_color = 2131100010;

    public static final int passport_elder_agree_button_press_bg_start_color = 2131100011;

    public static final int passport_elder_back_button_disable_bg_end_color = 2131100012;

    public static final int passport_elder_back_button_disable_bg_start_color = 2131100013;

    public static final int passport_elder_back_button_enable_bg_end_color = 2131100014;

    public static final int passport_elder_back_button_enable_bg_start_color = 2131100015;

    public static final int passport_elder_back_button_press_bg_end_color = 2131100016;

    public static final int passport_elder_back_button_press_bg_start_color = 2131100017;

    public static final int passport_elder_button_clickable_text_color = 2131100018;

    public static final int passport_elder_button_disable_bg_color = 2131100019;

    public static final int passport_elder_button_disable_text_color = 2131100020;

    public static final int passport_elder_button_enable_bg_color = 2131100021;

    public static final int passport_elder_button_intensive_clickable_text_color = 2131100022;

    public static final int passport_elder_button_press_bg_color = 2131100023;

    public static final int passport_elder_button_text_color = 2131100024;

    public static final int passport_elder_sso_login_tips_color = 2131100025;

    public static final int passport_login_bg_color = 2131100026;

    public static final int passport_login_meituan_selected_color = 2131100027;

    public static final int passport_login_meituan_unselected_color = 2131100028;

    public static final int passport_login_selected_color = 2131100029;

    public static final int passport_login_selected_color_insert = 2131100030;

    public static final int passport_meituan_button_text_color = 2131100031;

    public static final int passport_meituan_color = 2131100032;

    public static final int passport_meituan_common_text_color = 2131100033;

    public static final int passport_meituan_confirm_dialog_not_recommended_text_color = 2131100034;

    public static final int passport_meituan_confirm_dialog_recommended_text_color = 2131100035;

    public static final int passport_meituan_dialog_not_recommended_text_color = 2131100036;

    /**
     * Skips 2131100037; the next constant also skips 2131100039.
     */
    public static final int passport_meituan_dialog_recommended_text_color = 2131100038;

    public static final int passport_meituan_elder_common_text_color = 2131100040;

    public static final int passport_meituan_elder_confirm_dialog_not_recommended_text_color = 2131100041;

    public static final int passport_meituan_elder_confirm_dialog_recommended_text_color = 2131100042;

    public static final int passport_meituan_elder_dialog_not_recommended_text_color = 2131100043;

    public static final int passport_meituan_elder_dialog_recommended_text_color = 2131100044;

    public static final int passport_meituan_toolbar_color = 2131100045;

    public static final int passport_modify_password_title_color = 2131100046;

    public static final int passport_modify_password_toolbar_background = 2131100047;

    public static final int passport_more_other_selected_color = 2131100048;

    public static final int passport_oauth_divider_color = 2131100049;

    /**
     * Skips 2131100050, the last gap inside the passport_ block.
     */
    public static final int passport_order_dynamic_country_code_color = 2131100051;

    public static final int passport_point_grey = 2131100052;

    public static final int passport_recommend_passward_selector = 2131100053;

    public static final int passport_selector_black = 2131100054;

    public static final int passport_text_link_color = 2131100055;

    public static final int passport_transparent = 2131100056;

    public static final int passport_verification_edit_cursor_color = 2131100057;

    public static final int passport_vertial_reject_text_color = 2131100058;

    /**
     * The primary_ names form two consecutive runs, 2131100065 to 2131100068 and 2131100071 to
     * 2131100074.
     */
    public static final int primary_dark_material_dark = 2131100065;

    public static final int primary_dark_material_light = 2131100066;

    public static final int primary_material_dark = 2131100067;

    public static final int primary_material_light = 2131100068;

    public static final int primary_text_default_material_dark = 2131100071;

    public static final int primary_text_default_material_light = 2131100072;

    public static final int primary_text_disabled_material_dark = 2131100073;

    public static final int primary_text_disabled_material_light = 2131100074;

    public static final int ripple_material_dark = 2131100098;

    public static final int ripple_material_light = 2131100099;

    /**
     * After ripple_material_light at 2131100099 the values jump to 2131100178 for the
     * secondary_text_ names.
     */
    public static final int secondary_text_default_material_dark = 2131100178;

    public static final int secondary_text_default_material_light = 2131100179;

    public static final int secondary_text_disabled_material_dark = 2131100180;

    public static final int secondary_text_disabled_material_light = 2131100181;

    /**
     * snackbar_design_background_color_mt at 2131100195 is followed directly by the six
     * switch_thumb_ names at 2131100196 through 2131100201.
     */
    public static final int snackbar_design_background_color_mt = 2131100195;

    public static final int switch_thumb_disabled_material_dark = 2131100196;

    public static final int switch_thumb_disabled_material_light = 2131100197;

    public static final int switch_thumb_material_dark = 2131100198;

    public static final int switch_thumb_material_light = 2131100199;

    public static final int switch_thumb_normal_material_dark = 2131100200;

    public static final int switch_thumb_normal_material_light = 2131100201;

    /**
     * The three textColor names sort before titans_ because "te" precedes "ti" by character code.
     */
    public static final int textColorLink = 2131100207;

    public static final int textColorPrimary = 2131100208;

    public static final int textColorSecondary = 2131100209;

    /**
     * The five titans_ names and the three title names after them form one consecutive run,
     * 2131100219 through 2131100226; title_background precedes titlebar_ because the underscore
     * sorts before "b".
     */
    public static final int titans_commonui_button_content = 2131100219;

    public static final int titans_commonui_button_normal = 2131100220;

    public static final int titans_title_background = 2131100221;

    public static final int titans_titlebar_main_title_text_color = 2131100222;

    public static final int titans_transparent = 2131100223;

    public static final int title_background = 2131100224;

    public static final int titlebar_action_hint_text_color = 2131100225;

    public static final int titlebar_main_title_text_color = 2131100226;

    public static final int tooltip_background_dark = 2131100228;

    public static final int tooltip_background_light = 2131100229;

    public static final int transparent = 2131100233;

    public static final int white = 2131100244;

    /**
     * The 25 yoda_ names take consecutive values 2131100255 through 2131100279 and end the
     * ordering.
     */
    public static final int yoda_button_disabled = 2131100255;

    public static final int yoda_button_enabled = 2131100256;

    public static final int yoda_colorPrimary = 2131100257;

    public static final int yoda_color_decent = 2131100258;

    public static final int yoda_default_btn_background_active_color = 2131100259;

    public static final int yoda_default_btn_background_ban_color = 2131100260;

    public static final int yoda_default_btn_background_normal_color = 2131100261;

    public static final int yoda_default_cursor_color = 2131100262;

    public static final int yoda_default_frame_color = 2131100263;

    public static final int yoda_default_status_arrow_color = 2131100264;

    public static final int yoda_default_status_background_color = 2131100265;

    public static final int yoda_default_status_title_color = 2131100266;

    public static final int yoda_default_text_color = 2131100267;

    /**
     * yoda_editTextHintColor precedes yoda_edittext_border because capital T sorts before
     * lower-case t; the same rule puts yoda_verify_Button before yoda_verify_button.
     */
    public static final int yoda_editTextHintColor = 2131100268;

    public static final int yoda_edittext_border = 2131100269;

    public static final int yoda_knb_web_view_bg_color = 2131100270;

    public static final int yoda_textColorPrimary = 2131100271;

    public static final int yoda_textColorSecondary = 2131100272;

    public static final int yoda_textColorThird = 2131100273;

    public static final int yoda_verify_Button_disable_gradient_end = 2131100274;

    public static final int yoda_verify_button_disable_gradient_start = 2131100275;

    public static final int yoda_verify_button_enable_gradient_end = 2131100276;

    public static final int yoda_verify_button_enable_gradient_start = 2131100277;

    public static final int yoda_waiting_dialog_bg_color = 2131100278;

    public static final int yoda_waiting_dialog_msg_color = 2131100279;
}
