/*
 * Holds named int constants, one per field, with no behavior. The fields from the first one
 * through yoda_wear_contour are in strictly increasing value order. The fourteen fields after that
 * are appended out of order, and each one fills a gap in the sorted run, so no two fields share a
 * value. Every field is a static final int with a constant initializer, so Java inlines the value
 * into each class that reads it. A changed value takes effect there only after that class is
 * recompiled.
 */
package com.meituan.passport;

public final class DrawableIds {
  /**
   * Lowest value in the class. The __picker_ entries run from 2131230726 to 2131230738 with no
   * gaps, thirteen consecutive ids.
   */
  public static final int __picker_bg_material_item = 2131230726;

  public static final int __picker_camera = 2131230727;

  public static final int __picker_checkbox_bg = 2131230728;

  public static final int __picker_checkbox_marked = 2131230729;

  public static final int __picker_checkbox_n = 2131230730;

  public static final int __picker_ic_broken_image_black_48dp = 2131230731;

  public static final int __picker_ic_camera_n = 2131230732;

  public static final int __picker_ic_camera_p = 2131230733;

  public static final int __picker_ic_photo_black_48dp = 2131230734;

  public static final int __picker_photo_bg = 2131230735;

  public static final int __picker_radio_button_off = 2131230736;

  public static final int __picker_radio_button_on = 2131230737;

  public static final int __picker_radio_full_size = 2131230738;

  /**
   * The abc_ entries start right after the picker run at 2131230739 and climb from there, but not
   * densely, as the skipped values noted below show.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230739;

  public static final int abc_action_bar_item_background_material = 2131230740;

  public static final int abc_btn_borderless_material = 2131230741;

  public static final int abc_btn_check_material = 2131230742;

  /**
   * Skips 2131230743, since the value before is 2131230742. An id here can't be derived by adding
   * an offset to a neighbouring field.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230744;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230745;

  public static final int abc_btn_colored_material = 2131230746;

  public static final int abc_btn_default_mtrl_shape = 2131230747;

  public static final int abc_btn_radio_material = 2131230748;

  /**
   * Skips 2131230749, the same one-value gap as after abc_btn_check_material.
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230750;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230751;

  /**
   * These two fields take the consecutive values 2131230752 and 2131230753 even though their name
   * suffixes differ by more than one. Suffix numbers in names don't map to steps in value.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230752;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230753;

  public static final int abc_cab_background_internal_bg = 2131230754;

  public static final int abc_cab_background_top_material = 2131230755;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230756;

  public static final int abc_control_background_material = 2131230757;

  public static final int abc_dialog_material_background = 2131230758;

  public static final int abc_edit_text_material = 2131230759;

  public static final int abc_ic_ab_back_material = 2131230760;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230761;

  public static final int abc_ic_clear_material = 2131230762;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230763;

  public static final int abc_ic_go_search_api_material = 2131230764;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230765;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230766;

  public static final int abc_ic_menu_overflow_material = 2131230767;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230768;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230769;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230770;

  public static final int abc_ic_search_api_material = 2131230771;

  public static final int abc_ic_voice_search_api_material = 2131230772;

  public static final int abc_item_background_holo_dark = 2131230773;

  public static final int abc_item_background_holo_light = 2131230774;

  public static final int abc_list_divider_material = 2131230775;

  public static final int abc_list_divider_mtrl_alpha = 2131230776;

  public static final int abc_list_focused_holo = 2131230777;

  public static final int abc_list_longpressed_holo = 2131230778;

  public static final int abc_list_pressed_holo_dark = 2131230779;

  public static final int abc_list_pressed_holo_light = 2131230780;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230781;

  public static final int abc_list_selector_background_transition_holo_light = 2131230782;

  public static final int abc_list_selector_disabled_holo_dark = 2131230783;

  public static final int abc_list_selector_disabled_holo_light = 2131230784;

  public static final int abc_list_selector_holo_dark = 2131230785;

  public static final int abc_list_selector_holo_light = 2131230786;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230787;

  public static final int abc_popup_background_mtrl_mult = 2131230788;

  public static final int abc_ratingbar_indicator_material = 2131230789;

  public static final int abc_ratingbar_material = 2131230790;

  public static final int abc_ratingbar_small_material = 2131230791;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230792;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230793;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230794;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230795;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230796;

  public static final int abc_seekbar_thumb_material = 2131230797;

  public static final int abc_seekbar_tick_mark_material = 2131230798;

  public static final int abc_seekbar_track_material = 2131230799;

  public static final int abc_spinner_mtrl_am_alpha = 2131230800;

  public static final int abc_spinner_textfield_background_material = 2131230801;

  /**
   * Jumps from 2131230801 to 2131230804, leaving two values that no field here uses.
   */
  public static final int abc_switch_thumb_material = 2131230804;

  public static final int abc_switch_track_mtrl_alpha = 2131230805;

  public static final int abc_tab_indicator_material = 2131230806;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230807;

  public static final int abc_text_cursor_material = 2131230808;

  /**
   * Jumps from 2131230808 to 2131230812, skipping three values.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230812;

  public static final int abc_textfield_default_mtrl_alpha = 2131230813;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230814;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230815;

  public static final int abc_textfield_search_material = 2131230816;

  /**
   * Last abc_ entry, at 2131230817. The next field is 69 values higher.
   */
  public static final int abc_vector_test = 2131230817;

  /**
   * avd_hide_password and avd_show_password sit on the adjacent values 2131230886 and 2131230887.
   */
  public static final int avd_hide_password = 2131230886;

  public static final int avd_show_password = 2131230887;

  /**
   * calendar_icon (2131230952) and camera_icon (2131230954) skip 2131230953, which no field in
   * this class uses.
   */
  public static final int calendar_icon = 2131230952;

  public static final int camera_icon = 2131230954;

  public static final int commonui_empty_page_button_bg = 2131231008;

  /**
   * commonutil_ through corner take 2131231024 to 2131231029 consecutively. They come after a
   * 15-value gap above commonui_empty_page_button_bg at 2131231008.
   */
  public static final int commonutil_default_text_color = 2131231024;

  public static final int commonutil_dialog_body = 2131231025;

  public static final int commonutil_ic_progress = 2131231026;

  public static final int commonutil_progress_bar = 2131231027;

  public static final int contacts_icon = 2131231028;

  public static final int corner = 2131231029;

  /**
   * The design_ entries fill 2131231038 to 2131231043 without gaps.
   */
  public static final int design_bottom_navigation_item_background = 2131231038;

  public static final int design_fab_background = 2131231039;

  public static final int design_ic_visibility = 2131231040;

  public static final int design_ic_visibility_off = 2131231041;

  public static final int design_password_eye = 2131231042;

  public static final int design_snackbar_background = 2131231043;

  public static final int edit_text_cursor_drawable = 2131231060;

  /**
   * icon_backward is 2131231200 and icon_forward is 2131231204, and no field takes the three
   * values between them. The four icon_transform_animation_ fields follow icon_forward
   * consecutively.
   */
  public static final int icon_backward = 2131231200;

  public static final int icon_forward = 2131231204;

  public static final int icon_transform_animation_1 = 2131231205;

  public static final int icon_transform_animation_2 = 2131231206;

  public static final int icon_transform_animation_3 = 2131231207;

  public static final int icon_transform_animation_4 = 2131231208;

  /**
   * The knb_ entries occupy 2131231221 to 2131231245, 25 fields on 25 consecutive values.
   */
  public static final int knb_appbar_detailpage_bg = 2131231221;

  public static final int knb_backward_normal = 2131231222;

  public static final int knb_backward_pressed = 2131231223;

  public static final int knb_commonui_empty_page_network_error = 2131231224;

  public static final int knb_forward_normal = 2131231225;

  public static final int knb_forward_pressed = 2131231226;

  public static final int knb_left_title_bar_close_u = 2131231227;

  public static final int knb_loading_small = 2131231228;

  public static final int knb_loading_small_bkg = 2131231229;

  public static final int knb_loading_small_main = 2131231230;

  public static final int knb_refresh = 2131231231;

  public static final int knb_refresh_normal = 2131231232;

  public static final int knb_refresh_pressed = 2131231233;

  public static final int knb_title_shadow = 2131231234;

  public static final int knb_web_back = 2131231235;

  public static final int knb_web_back_text = 2131231236;

  public static final int knb_web_close = 2131231237;

  public static final int knb_web_close_black = 2131231238;

  public static final int knb_web_ic_action_search = 2131231239;

  public static final int knb_web_ic_action_share = 2131231240;

  public static final int knb_web_ic_home_as_up_indicator = 2131231241;

  public static final int knb_web_search = 2131231242;

  public static final int knb_web_share = 2131231243;

  public static final int knb_webview_progress_bg = 2131231244;

  public static final int knb_webview_search_background = 2131231245;

  /**
   * location_icon, microphone_icon and navigation_empty_icon are far apart (2131231253,
   * 2131231401, 2131231433), so large gaps are normal in this table.
   */
  public static final int location_icon = 2131231253;

  public static final int microphone_icon = 2131231401;

  public static final int navigation_empty_icon = 2131231433;

  /**
   * The notification_ entries run 2131231458 to 2131231465, then skip 2131231466 before
   * notification_template_icon_bg.
   */
  public static final int notification_action_background = 2131231458;

  public static final int notification_bg = 2131231459;

  public static final int notification_bg_low = 2131231460;

  public static final int notification_bg_low_normal = 2131231461;

  public static final int notification_bg_low_pressed = 2131231462;

  public static final int notification_bg_normal = 2131231463;

  public static final int notification_bg_normal_pressed = 2131231464;

  public static final int notification_icon_background = 2131231465;

  public static final int notification_template_icon_bg = 2131231467;

  public static final int notification_template_icon_low_bg = 2131231468;

  public static final int notification_tile_bg = 2131231469;

  public static final int notify_panel_notification_icon_bg = 2131231470;

  /**
   * The passport_ entries here start at 2131231477. passport_account_button_selecter in the tail
   * takes 2131231476, so the passport values actually begin one lower.
   */
  public static final int passport_account_ic_layer_press = 2131231477;

  public static final int passport_account_icon_normal = 2131231478;

  /**
   * The values 2131231479 to 2131231481, between passport_account_icon_normal and this field,
   * belong to the passport_actionbar_ fields near the end.
   */
  public static final int passport_button_back_new = 2131231482;

  public static final int passport_button_elder_agree_new = 2131231483;

  public static final int passport_button_elder_back_new = 2131231484;

  public static final int passport_changenum_bg = 2131231485;

  /**
   * 2131231486, skipped here, belongs to passport_chinamobile_button_selecter in the tail.
   */
  public static final int passport_chinamobile_ic_layer_press = 2131231487;

  public static final int passport_chinamobile_icon_normal = 2131231488;

  public static final int passport_chinamobile_register_dialog = 2131231489;

  public static final int passport_country_code_arrow_down = 2131231490;

  public static final int passport_default_app_icon = 2131231491;

  public static final int passport_default_app_icon_new = 2131231492;

  public static final int passport_dialog_reject_textview_bg = 2131231493;

  public static final int passport_divider_horizontal = 2131231494;

  public static final int passport_frame_bindphone_no_soild = 2131231495;

  public static final int passport_frame_no_soild = 2131231496;

  public static final int passport_ic_global_arrow_down = 2131231497;

  /**
   * 2131231498, skipped here, is passport_ic_outer_top in the tail.
   */
  public static final int passport_index_checkbox_bg = 2131231499;

  public static final int passport_loading_img = 2131231500;

  public static final int passport_loading_meituan_style = 2131231501;

  public static final int passport_more_other_login_cancel_bg_selector = 2131231502;

  public static final int passport_more_other_login_center_bg_selector = 2131231503;

  /**
   * The gap from 2131231504 to 2131231510 is only partly filled. 2131231504 goes to
   * passport_more_other_login_start_bg_selector in the tail, and no field uses 2131231505 to
   * 2131231510.
   */
  public static final int passport_outer_other_dialog_bg = 2131231511;

  public static final int passport_password_close = 2131231512;

  public static final int passport_policy_dialog_bg = 2131231513;

  public static final int passport_policy_elder_dialog_bg = 2131231514;

  public static final int passport_progressbar_bg = 2131231515;

  /**
   * No field takes 2131231516. The value 2131231518, between this field and
   * passport_recommend_dialog_bg, is passport_qq_ic_normal in the tail.
   */
  public static final int passport_qq_ic_layer_press = 2131231517;

  public static final int passport_recommend_dialog_bg = 2131231519;

  public static final int passport_recommend_dialog_negative_bg = 2131231520;

  public static final int passport_recommend_dialog_positive_bg = 2131231521;

  public static final int passport_recommend_input_bg = 2131231522;

  public static final int passport_recommend_input_clear_ic = 2131231523;

  public static final int passport_recommend_input_eye_close = 2131231524;

  public static final int passport_recommend_input_eye_open = 2131231525;

  public static final int passport_recommend_input_eye_selecter = 2131231526;

  public static final int passport_recommend_last_login_bg = 2131231527;

  /**
   * 2131231528, just below this value, is passport_recommend_other_login_ic in the tail.
   */
  public static final int passport_recommend_other_login_ic_small = 2131231529;

  public static final int passport_retrieve_code_background = 2131231530;

  public static final int passport_secondary_button = 2131231531;

  public static final int passport_secondary_button_click_indicator = 2131231532;

  public static final int passport_spinner = 2131231533;

  /**
   * 2131231534, just below this value, is passport_telephone_button_selecter in the tail.
   */
  public static final int passport_telephone_ic_layer_press = 2131231535;

  public static final int passport_telephone_icon_normal = 2131231536;

  public static final int passport_tip_checkbox_checked = 2131231537;

  public static final int passport_tip_checkbox_unchecked = 2131231538;

  /**
   * 2131231539, just below this value, is passport_unicom_button_selecter in the tail.
   */
  public static final int passport_unicom_ic_layer_press = 2131231540;

  public static final int passport_unicom_icon_normal = 2131231541;

  public static final int passport_verification_edit_cursor = 2131231542;

  public static final int passport_wechat_ic_layer_press = 2131231543;

  /**
   * After passport_wechat_ic_layer_press, 2131231544 and 2131231545 go to
   * passport_wechat_ic_normal and passport_weichat_button_selecter in the tail. 2131231553, after
   * this field, goes to pic_avatar.
   */
  public static final int phone_icon = 2131231552;

  /**
   * The pic_empty_state_ fields use every other value: 2131231555, 2131231557 and 2131231559.
   */
  public static final int pic_empty_state_currency = 2131231555;

  public static final int pic_empty_state_no_network = 2131231557;

  public static final int pic_empty_state_no_order = 2131231559;

  public static final int qq_ic_normal = 2131231633;

  public static final int search_box_icon = 2131231708;

  public static final int snackbar_design_background_mt = 2131231762;

  public static final int storage_icon = 2131231775;

  /**
   * The titans_ fields and the two tooltip_frame_ fields run 2131231791 to 2131231816 with no
   * gaps, 26 fields in all.
   */
  public static final int titans_base_ic_action_search = 2131231791;

  public static final int titans_empty_page_button_bg = 2131231792;

  public static final int titans_empty_page_error = 2131231793;

  public static final int titans_horizontal_progress = 2131231794;

  public static final int titans_ic_action_share = 2131231795;

  public static final int titans_ic_home_as_up_indicator = 2131231796;

  public static final int titans_left_title_bar_close = 2131231797;

  public static final int titans_loading_small_bkg = 2131231798;

  public static final int titans_loading_small_main = 2131231799;

  public static final int titans_picker_duration_textview = 2131231800;

  public static final int titans_preview_btn_bg = 2131231801;

  public static final int titans_preview_image_error = 2131231802;

  public static final int titans_preview_image_loading = 2131231803;

  public static final int titans_preview_pic_download = 2131231804;

  public static final int titans_preview_video_close = 2131231805;

  public static final int titans_preview_video_float_p_p = 2131231806;

  public static final int titans_preview_video_float_sound = 2131231807;

  public static final int titans_preview_video_loading = 2131231808;

  public static final int titans_preview_video_no_sound = 2131231809;

  public static final int titans_preview_video_pause = 2131231810;

  public static final int titans_preview_video_play = 2131231811;

  public static final int titans_preview_video_sound = 2131231812;

  public static final int titans_title_shadow = 2131231813;

  public static final int titans_web_close = 2131231814;

  public static final int tooltip_frame_dark = 2131231815;

  public static final int tooltip_frame_light = 2131231816;

  public static final int wechat_ic_normal = 2131231863;

  /**
   * The yoda_ entries take 2131231874 to 2131231908 consecutively, 35 fields holding the highest
   * values in the class.
   */
  public static final int yoda_activity_popup_window_bg = 2131231874;

  public static final int yoda_activity_popup_window_item_bg_selector = 2131231875;

  public static final int yoda_activity_popup_window_item_normal = 2131231876;

  public static final int yoda_activity_popup_window_item_pressed = 2131231877;

  public static final int yoda_btn_send_background = 2131231878;

  public static final int yoda_btn_send_disable_background = 2131231879;

  public static final int yoda_btn_send_enable_background = 2131231880;

  public static final int yoda_btn_veify_mt_enable_background = 2131231881;

  public static final int yoda_btn_verify_mt_background = 2131231882;

  public static final int yoda_btn_verify_mt_disable_background = 2131231883;

  public static final int yoda_btn_verify_mt_enable_active_background = 2131231884;

  public static final int yoda_confirm_change_verify = 2131231885;

  public static final int yoda_confirm_help = 2131231886;

  public static final int yoda_confirm_menu = 2131231887;

  public static final int yoda_dialog_ios_anim_rotation = 2131231888;

  public static final int yoda_dialog_ios_bg = 2131231889;

  public static final int yoda_edittext_background = 2131231890;

  public static final int yoda_face_liveness_detection = 2131231891;

  public static final int yoda_face_login_verify_success = 2131231892;

  public static final int yoda_face_protocol_checkbox_checked = 2131231893;

  public static final int yoda_face_user_protocol_bubble_tip = 2131231894;

  public static final int yoda_faec_protocol_checkbox_unchecked = 2131231895;

  public static final int yoda_icon_delete = 2131231896;

  public static final int yoda_icon_error = 2131231897;

  public static final int yoda_icon_ios_loading = 2131231898;

  public static final int yoda_item_third_party_verify_item_background = 2131231899;

  public static final int yoda_popup_verify_bg = 2131231900;

  public static final int yoda_slider_window = 2131231901;

  public static final int yoda_text_button_background = 2131231902;

  public static final int yoda_user_protocol_check_box_bg = 2131231903;

  public static final int yoda_voice_info_background = 2131231904;

  public static final int yoda_voice_verify_mic_icon = 2131231905;

  public static final int yoda_voiceprint_bubble = 2131231906;

  public static final int yoda_waiting_dialog_bg_drawable = 2131231907;

  public static final int yoda_wear_contour = 2131231908;

  /**
   * From here on, fields are not in value order. For example, 2131231504 falls between 2131231503
   * and 2131231511 in the run above. A new field's value has to be checked against both parts to
   * avoid a clash.
   */
  public static final int passport_more_other_login_start_bg_selector = 2131231504;

  public static final int passport_actionbar_close_v2 = 2131231481;

  public static final int passport_unicom_button_selecter = 2131231539;

  public static final int passport_chinamobile_button_selecter = 2131231486;

  public static final int pic_avatar = 2131231553;

  public static final int passport_qq_ic_normal = 2131231518;

  public static final int passport_account_button_selecter = 2131231476;

  public static final int passport_telephone_button_selecter = 2131231534;

  public static final int passport_actionbar_back = 2131231479;

  public static final int passport_weichat_button_selecter = 2131231545;

  public static final int passport_wechat_ic_normal = 2131231544;

  public static final int passport_ic_outer_top = 2131231498;

  public static final int passport_recommend_other_login_ic = 2131231528;

  public static final int passport_actionbar_close = 2131231480;

  /**
   * Private and empty, so no code outside the class can create an instance, and the fields are
   * only read statically.
   */
  private DrawableIds() {
  }
}
