/*
 * Holds named int identifiers as public static final fields in a class that cannot be
 * instantiated. Fields are sorted by name, with the underscore-led names first, and each value is
 * larger than the one before it, though many integers between them belong to no field here. All
 * but two fields are initialized with literals, which makes them compile-time constants that javac
 * copies into every class that reads them, so a changed value reaches callers only once they are
 * recompiled. The remaining two are assigned in the static block at the end.
 */
package com.meituan.msi.lib;

public final class ResourceIds {
	
	/**
	 * The constructor is private and empty, so the class serves only as a holder of static fields
	 * and cannot be created outside itself.
	 */
	private ResourceIds() {}
	
	/**
	 * The picker group is one unbroken run of thirteen fields, from 2131230726 to 2131230738, one
	 * apart. The leading double underscore sorts before every letter, which places this group
	 * first.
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
	 * The abc group starts at 2131230739, one after the last picker value, and runs without gaps
	 * through abc_btn_check_material at 2131230742.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230739;
	public static final int abc_action_bar_item_background_material = 2131230740;
	public static final int abc_btn_borderless_material = 2131230741;
	public static final int abc_btn_check_material = 2131230742;
	/**
	 * The run breaks here: no field holds 2131230743, so this one is 2131230744 and its _015
	 * partner follows directly at 2131230745.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230744;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230745;
	public static final int abc_btn_colored_material = 2131230746;
	public static final int abc_btn_default_mtrl_shape = 2131230747;
	public static final int abc_btn_radio_material = 2131230748;
	/**
	 * After abc_btn_radio_material at 2131230748 this field is 2131230750, skipping one integer.
	 * The radio and switch pairs then fill 2131230750 to 2131230753 with no gaps.
	 */
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230750;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230751;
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
	/**
	 * The _000 and _005 names take adjacent values, 2131230793 and 2131230794, laid out the same
	 * way as the _000/_015 pairs above.
	 */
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
	 * The integers 2131230802 and 2131230803, between abc_spinner_textfield_background_material
	 * and this field, have no field in this class.
	 */
	public static final int abc_switch_thumb_material = 2131230804;
	public static final int abc_switch_track_mtrl_alpha = 2131230805;
	public static final int abc_tab_indicator_material = 2131230806;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230807;
	public static final int abc_text_cursor_material = 2131230808;
	/**
	 * This is the widest gap inside the abc group: abc_text_cursor_material is 2131230808 and this
	 * field is 2131230812, so three values in between are unassigned here.
	 */
	public static final int abc_textfield_activated_mtrl_alpha = 2131230812;
	public static final int abc_textfield_default_mtrl_alpha = 2131230813;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230814;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230815;
	public static final int abc_textfield_search_material = 2131230816;
	/**
	 * The last abc entry is 2131230817. The next field, avd_hide_password, jumps to 2131230886, a
	 * difference of 69.
	 */
	public static final int abc_vector_test = 2131230817;
	public static final int avd_hide_password = 2131230886;
	public static final int avd_show_password = 2131230887;
	public static final int bg_info_empty = 2131230921;
	public static final int bg_wifi = 2131230936;
	public static final int btn_back_selector = 2131230941;
	public static final int calendar_icon = 2131230952;
	public static final int camera_icon = 2131230954;
	/**
	 * The commonui fields run unbroken from 2131230984 here to 2131231012 at
	 * commonui_ic_search_clear: twenty-nine values for twenty-nine fields.
	 */
	public static final int commonui_action_bar_bg_search_box = 2131230984;
	public static final int commonui_action_bar_bg_tab_selector_default = 2131230985;
	public static final int commonui_action_bar_ic_arrow_left = 2131230986;
	public static final int commonui_action_bar_ic_arrow_right = 2131230987;
	public static final int commonui_action_bar_ic_location = 2131230988;
	public static final int commonui_action_bar_ic_search = 2131230989;
	public static final int commonui_button_bar_bottom_background1 = 2131230990;
	public static final int commonui_button_bar_bottom_background2 = 2131230991;
	public static final int commonui_button_facetype_gray_background1 = 2131230992;
	public static final int commonui_button_facetype_gray_background2 = 2131230993;
	public static final int commonui_button_facetype_green_background1 = 2131230994;
	public static final int commonui_button_facetype_green_background2 = 2131230995;
	public static final int commonui_button_facetype_red_background1 = 2131230996;
	public static final int commonui_button_facetype_red_background2 = 2131230997;
	public static final int commonui_button_facetype_yellow_background1 = 2131230998;
	public static final int commonui_button_facetype_yellow_background2 = 2131230999;
	public static final int commonui_button_linetype_background1 = 2131231000;
	public static final int commonui_button_linetype_background2 = 2131231001;
	public static final int commonui_button_linetype_banner_background = 2131231002;
	public static final int commonui_button_linetype_imageview = 2131231003;
	public static final int commonui_dialog_background = 2131231004;
	public static final int commonui_dialog_checkbox_normal = 2131231005;
	public static final int commonui_dialog_checkbox_selected = 2131231006;
	public static final int commonui_dialog_list_checkbox = 2131231007;
	public static final int commonui_empty_page_button_bg = 2131231008;
	public static final int commonui_empty_page_button_bg_selector = 2131231009;
	public static final int commonui_empty_page_network_error = 2131231010;
	public static final int commonui_ic_global_arrow_right = 2131231011;
	public static final int commonui_ic_search_clear = 2131231012;
	/**
	 * 2131231013 is skipped. Eight consecutive values, 2131231014 through 2131231021, then close
	 * the commonui group.
	 */
	public static final int commonui_pop_btn_hide = 2131231014;
	public static final int commonui_range_seekbar_line = 2131231015;
	/**
	 * This sorts after commonui_range_seekbar_line because the underscore in that name precedes
	 * the letter s. Renaming either field can change their relative order.
	 */
	public static final int commonui_rangeseekbar_line_selected = 2131231016;
	public static final int commonui_rangeseekbar_node = 2131231017;
	public static final int commonui_rangeseekbar_node_edge = 2131231018;
	public static final int commonui_right_arrow = 2131231019;
	public static final int commonui_sale_promotion_background = 2131231020;
	public static final int commonui_sales_promotion_text = 2131231021;
	/**
	 * commonutil follows commonui because 't' sorts after 'i'. Its four fields take 2131231024 to
	 * 2131231027, leaving 2131231022 and 2131231023 without a field.
	 */
	public static final int commonutil_default_text_color = 2131231024;
	public static final int commonutil_dialog_body = 2131231025;
	public static final int commonutil_ic_progress = 2131231026;
	public static final int commonutil_progress_bar = 2131231027;
	public static final int contacts_icon = 2131231028;
	public static final int corner = 2131231029;
	public static final int default_text_color = 2131231036;
	/**
	 * The design fields are six consecutive values, 2131231038 to 2131231043.
	 */
	public static final int design_bottom_navigation_item_background = 2131231038;
	public static final int design_fab_background = 2131231039;
	public static final int design_ic_visibility = 2131231040;
	public static final int design_ic_visibility_off = 2131231041;
	public static final int design_password_eye = 2131231042;
	public static final int design_snackbar_background = 2131231043;
	public static final int divider = 2131231047;
	public static final int ic_add_white = 2131231163;
	public static final int ic_clear = 2131231175;
	public static final int ic_progress = 2131231190;
	public static final int indicator_bg_top = 2131231213;
	public static final int keyboard_del = 2131231218;
	public static final int keyboard_normal_drawable = 2131231219;
	public static final int keyboard_press_drawable = 2131231220;
	/**
	 * The knb fields are not contiguous: 2131231228, then 2131231234 to 2131231237, then
	 * 2131231242 to 2131231244.
	 */
	public static final int knb_loading_small = 2131231228;
	public static final int knb_title_shadow = 2131231234;
	public static final int knb_web_back = 2131231235;
	public static final int knb_web_back_text = 2131231236;
	public static final int knb_web_close = 2131231237;
	public static final int knb_web_search = 2131231242;
	public static final int knb_web_share = 2131231243;
	public static final int knb_webview_progress_bg = 2131231244;
	public static final int list_thumbnail_none_m = 2131231250;
	public static final int location_icon = 2131231253;
	public static final int microphone_icon = 2131231401;
	/**
	 * This is a blank final with no initializer, so Java requires the static block below to assign
	 * it exactly once. Its value, 2131231402, keeps the ascending order between microphone_icon
	 * (2131231401) and msi_border (2131231407).
	 */
	public static final int mmp_map_loc;
	/**
	 * This follows the same arrangement as mmp_map_loc and is set to 2131231403. Because neither
	 * field is a constant expression, neither can be used as a case label in a switch statement.
	 */
	public static final int mmp_pixel1;
	/**
	 * The msi fields take 2131231407 to 2131231412, skip 2131231413 and 2131231414, then continue
	 * from msi_dialog_diva at 2131231415 up to 2131231419.
	 */
	public static final int msi_border = 2131231407;
	public static final int msi_button_selector = 2131231408;
	public static final int msi_camera_focus_marker_fill = 2131231409;
	public static final int msi_close = 2131231410;
	public static final int msi_connect_wifi_img = 2131231411;
	public static final int msi_connect_wifi_progress = 2131231412;
	public static final int msi_dialog_diva = 2131231415;
	public static final int msi_loading_bg = 2131231416;
	public static final int msi_message_bg = 2131231417;
	public static final int msi_success = 2131231418;
	public static final int msi_toast_bg = 2131231419;
	public static final int navigation_empty_icon = 2131231433;
	/**
	 * The notification run covers 2131231458 to 2131231465, skips 2131231466, then resumes at
	 * 2131231467. notify_panel_notification_icon_bg comes after this run because 'y' follows 'i'.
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
	 * The three oauth fields are consecutive, 2131231471 to 2131231473, directly after
	 * notify_panel_notification_icon_bg at 2131231470.
	 */
	public static final int oauth_loading_progressbar = 2131231471;
	public static final int oauth_passport_progressbar_bg = 2131231472;
	public static final int oauth_spinner = 2131231473;
	public static final int phone_icon = 2131231552;
	public static final int progress_bar = 2131231611;
	/**
	 * Twelve frames numbered 01 to 12 sit directly after progress_bar, so image_nn equals
	 * 2131231611 + nn; for example, image_05 is 2131231611 + 5 = 2131231616.
	 */
	public static final int progress_loading_image_01 = 2131231612;
	public static final int progress_loading_image_02 = 2131231613;
	public static final int progress_loading_image_03 = 2131231614;
	public static final int progress_loading_image_04 = 2131231615;
	public static final int progress_loading_image_05 = 2131231616;
	public static final int progress_loading_image_06 = 2131231617;
	public static final int progress_loading_image_07 = 2131231618;
	public static final int progress_loading_image_08 = 2131231619;
	public static final int progress_loading_image_09 = 2131231620;
	public static final int progress_loading_image_10 = 2131231621;
	public static final int progress_loading_image_11 = 2131231622;
	public static final int progress_loading_image_12 = 2131231623;
	public static final int rangeseekbar_horizontal_divider = 2131231635;
	public static final int refreshing_center_animation = 2131231651;
	public static final int search_box_icon = 2131231708;
	public static final int snackbar_design_background_mt = 2131231762;
	public static final int storage_icon = 2131231775;
	/**
	 * The titans fields are thirteen consecutive values, from 2131231800 to 2131231812.
	 */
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
	public static final int tooltip_frame_dark = 2131231815;
	/**
	 * This is the highest literal in the class, 2131231816, one above tooltip_frame_dark.
	 */
	public static final int tooltip_frame_light = 2131231816;

	// assigned at class init, so these two are not compile-time constants
	static {
		// These values exist only once ResourceIds is initialized. A read of mmp_map_loc or
		// mmp_pixel1 from another class triggers that initialization if it has not already run.
		mmp_map_loc = 2131231402;
		mmp_pixel1 = 2131231403;
	}
}
