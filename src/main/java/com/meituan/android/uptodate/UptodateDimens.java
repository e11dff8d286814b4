/*
 * Keeps a fixed table of named int values as public static final fields, with no methods, so other
 * code can refer to each number by name instead of writing the literal. The class has no state
 * that changes: every field is written once and only read afterwards. All but the last field are
 * set from literals and count as compile-time constants. The last field gets its value in a static
 * initializer, so it is read at run time from this class. The values rise strictly from the first
 * field to the last, with gaps between some neighbours.
 */
package com.meituan.android.uptodate;

/**
 * Being final with only a private constructor, the class works purely as a namespace: callers read
 * fields statically, for example UptodateDimens.tooltip_margin, and never hold an instance. Adding
 * a field needs only a new public static final int line; keeping it in ascending value order
 * matches the rest of the table.
 */
public final class UptodateDimens {
    /**
     * Every field from here through tooltip_y_offset_touch is initialised with an int literal,
     * which makes it a compile-time constant. The Java compiler copies such a value into each
     * class that reads it, so if a number here changes, callers only see the new value once they
     * are recompiled too. All these literals sit below Integer.MAX_VALUE (2147483647), so none
     * overflows int.
     */
    public static final int abc_action_bar_content_inset_material = 2131165190;
    public static final int abc_action_bar_content_inset_with_nav = 2131165191;
    public static final int abc_action_bar_default_height_material = 2131165192;
    public static final int abc_action_bar_default_padding_end_material = 2131165193;
    public static final int abc_action_bar_default_padding_start_material = 2131165194;
    public static final int abc_action_bar_elevation_material = 2131165195;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165196;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165197;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165198;
    public static final int abc_action_bar_stacked_max_height = 2131165199;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165200;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165201;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165202;
    public static final int abc_action_button_min_height_material = 2131165203;
    public static final int abc_action_button_min_width_material = 2131165204;
    public static final int abc_action_button_min_width_overflow_material = 2131165205;
    public static final int abc_alert_dialog_button_bar_height = 2131165206;
    public static final int abc_alert_dialog_button_dimen = 2131165207;
    public static final int abc_button_inset_horizontal_material = 2131165208;
    public static final int abc_button_inset_vertical_material = 2131165209;
    public static final int abc_button_padding_horizontal_material = 2131165210;
    public static final int abc_button_padding_vertical_material = 2131165211;
    public static final int abc_cascading_menus_min_smallest_width = 2131165212;
    public static final int abc_config_prefDialogWidth = 2131165213;
    public static final int abc_control_corner_material = 2131165214;
    public static final int abc_control_inset_material = 2131165215;
    public static final int abc_control_padding_material = 2131165216;
    /**
     * The value jumps from 2131165216 on the line above to 2131165218 here, skipping 2131165217.
     * The table holds only some of the values in its range, so no name maps to the skipped number.
     * Code must not derive one constant from another by adding an offset or assume neighbours
     * differ by one.
     */
    public static final int abc_dialog_fixed_height_major = 2131165218;
    public static final int abc_dialog_fixed_height_minor = 2131165219;
    public static final int abc_dialog_fixed_width_major = 2131165220;
    public static final int abc_dialog_fixed_width_minor = 2131165221;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165222;
    public static final int abc_dialog_list_padding_top_no_title = 2131165223;
    public static final int abc_dialog_min_width_major = 2131165224;
    public static final int abc_dialog_min_width_minor = 2131165225;
    public static final int abc_dialog_padding_material = 2131165226;
    public static final int abc_dialog_padding_top_material = 2131165227;
    public static final int abc_dialog_title_divider_material = 2131165228;
    public static final int abc_disabled_alpha_material_dark = 2131165229;
    public static final int abc_disabled_alpha_material_light = 2131165230;
    public static final int abc_dropdownitem_icon_width = 2131165231;
    public static final int abc_dropdownitem_text_padding_left = 2131165232;
    public static final int abc_dropdownitem_text_padding_right = 2131165233;
    public static final int abc_edit_text_inset_bottom_material = 2131165234;
    public static final int abc_edit_text_inset_horizontal_material = 2131165235;
    public static final int abc_edit_text_inset_top_material = 2131165236;
    public static final int abc_floating_window_z = 2131165237;
    /**
     * Another gap: abc_floating_window_z is 2131165237 and this field is 2131165241, so three
     * values in between have no name here. Looping over a numeric range between two of these
     * fields would touch numbers the table does not define.
     */
    public static final int abc_list_item_padding_horizontal_material = 2131165241;
    public static final int abc_panel_menu_list_width = 2131165242;
    public static final int abc_progress_bar_height_material = 2131165243;
    public static final int abc_search_view_preferred_height = 2131165244;
    public static final int abc_search_view_preferred_width = 2131165245;
    public static final int abc_seekbar_track_background_height_material = 2131165246;
    public static final int abc_seekbar_track_progress_height_material = 2131165247;
    public static final int abc_select_dialog_padding_start_material = 2131165248;
    /**
     * The step from 2131165248 to 2131165252 skips three values, so abc_switch_padding is not the
     * successor of abc_select_dialog_padding_start_material in numeric terms, even though the two
     * lines are adjacent.
     */
    public static final int abc_switch_padding = 2131165252;
    public static final int abc_text_size_body_1_material = 2131165253;
    public static final int abc_text_size_body_2_material = 2131165254;
    public static final int abc_text_size_button_material = 2131165255;
    public static final int abc_text_size_caption_material = 2131165256;
    public static final int abc_text_size_display_1_material = 2131165257;
    public static final int abc_text_size_display_2_material = 2131165258;
    public static final int abc_text_size_display_3_material = 2131165259;
    public static final int abc_text_size_display_4_material = 2131165260;
    public static final int abc_text_size_headline_material = 2131165261;
    public static final int abc_text_size_large_material = 2131165262;
    public static final int abc_text_size_medium_material = 2131165263;
    public static final int abc_text_size_menu_header_material = 2131165264;
    public static final int abc_text_size_menu_material = 2131165265;
    public static final int abc_text_size_small_material = 2131165266;
    public static final int abc_text_size_subhead_material = 2131165267;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165268;
    public static final int abc_text_size_title_material = 2131165269;
    public static final int abc_text_size_title_material_toolbar = 2131165270;
    /**
     * Between abc_text_size_title_material_toolbar at 2131165270 and this field at 2131165342 lies
     * a gap of 72 values. The grouping by name prefix follows the ascending numeric order, so new
     * fields should go where their value fits rather than being sorted alphabetically on their
     * own.
     */
    public static final int compat_button_inset_horizontal_material = 2131165342;
    public static final int compat_button_inset_vertical_material = 2131165343;
    public static final int compat_button_padding_horizontal_material = 2131165344;
    public static final int compat_button_padding_vertical_material = 2131165345;
    public static final int compat_control_corner_material = 2131165346;
    /**
     * Inside this design_ group single values are skipped in places, for example 2131165355 to
     * 2131165357 and 2131165359 to 2131165361. Because each literal is written out by hand, two
     * names could end up sharing a value without any compiler error, so a new entry has to be
     * checked against its neighbours.
     */
    public static final int design_appbar_elevation = 2131165354;
    public static final int design_bottom_navigation_active_item_max_width = 2131165355;
    public static final int design_bottom_navigation_active_text_size = 2131165357;
    public static final int design_bottom_navigation_elevation = 2131165358;
    public static final int design_bottom_navigation_height = 2131165359;
    public static final int design_bottom_navigation_item_max_width = 2131165361;
    public static final int design_bottom_navigation_item_min_width = 2131165362;
    public static final int design_bottom_navigation_margin = 2131165363;
    public static final int design_bottom_navigation_shadow_height = 2131165364;
    public static final int design_bottom_navigation_text_size = 2131165365;
    public static final int design_bottom_sheet_modal_elevation = 2131165366;
    public static final int design_bottom_sheet_peek_height_min = 2131165367;
    public static final int design_fab_border_width = 2131165368;
    public static final int design_fab_elevation = 2131165369;
    public static final int design_fab_image_size = 2131165370;
    public static final int design_fab_size_mini = 2131165371;
    public static final int design_fab_size_normal = 2131165372;
    public static final int design_fab_translation_z_pressed = 2131165374;
    public static final int design_navigation_elevation = 2131165375;
    public static final int design_navigation_icon_padding = 2131165376;
    public static final int design_navigation_icon_size = 2131165377;
    public static final int design_navigation_max_width = 2131165380;
    public static final int design_navigation_padding_bottom = 2131165381;
    public static final int design_navigation_separator_vertical_padding = 2131165382;
    public static final int design_snackbar_action_inline_max_width = 2131165383;
    public static final int design_snackbar_background_corner_radius = 2131165384;
    public static final int design_snackbar_elevation = 2131165385;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165386;
    public static final int design_snackbar_max_width = 2131165387;
    public static final int design_snackbar_min_width = 2131165388;
    public static final int design_snackbar_padding_horizontal = 2131165389;
    public static final int design_snackbar_padding_vertical = 2131165390;
    public static final int design_snackbar_padding_vertical_2lines = 2131165391;
    public static final int design_snackbar_text_size = 2131165392;
    public static final int design_tab_max_width = 2131165393;
    public static final int design_tab_scrollable_min_width = 2131165394;
    public static final int design_tab_text_size = 2131165395;
    public static final int design_tab_text_size_2line = 2131165396;
    /**
     * Here the gap is one value again (2131165396 to 2131165398). Names with no prefix follow the
     * design_ group directly in value order.
     */
    public static final int disabled_alpha_material_dark = 2131165398;
    public static final int disabled_alpha_material_light = 2131165399;
    public static final int fastscroll_default_thickness = 2131165400;
    public static final int fastscroll_margin = 2131165401;
    public static final int fastscroll_minimum_range = 2131165402;
    public static final int highlight_alpha_material_colored = 2131165404;
    public static final int highlight_alpha_material_dark = 2131165405;
    public static final int highlight_alpha_material_light = 2131165406;
    public static final int hint_alpha_material_dark = 2131165407;
    public static final int hint_alpha_material_light = 2131165408;
    public static final int hint_pressed_alpha_material_dark = 2131165409;
    public static final int hint_pressed_alpha_material_light = 2131165410;
    /**
     * These three item_touch_helper fields run consecutively, 2131165414 to 2131165416, after a
     * gap of three values from hint_pressed_alpha_material_light.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165414;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165415;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165416;
    /**
     * The jump from 2131165416 to 2131165480 is the second largest in the table. From here down to
     * notification_top_pad_large_text the values are consecutive.
     */
    public static final int notification_action_icon_size = 2131165480;
    public static final int notification_action_text_size = 2131165481;
    public static final int notification_big_circle_margin = 2131165482;
    public static final int notification_content_margin_start = 2131165483;
    public static final int notification_large_icon_height = 2131165484;
    public static final int notification_large_icon_width = 2131165485;
    public static final int notification_main_column_padding_top = 2131165486;
    public static final int notification_media_narrow_margin = 2131165487;
    public static final int notification_right_icon_size = 2131165488;
    public static final int notification_right_side_padding_top = 2131165489;
    public static final int notification_small_icon_background_padding = 2131165490;
    public static final int notification_small_icon_size_as_large = 2131165491;
    public static final int notification_subtext_size = 2131165492;
    public static final int notification_top_pad = 2131165493;
    public static final int notification_top_pad_large_text = 2131165494;
    /**
     * The snackbar_design fields ending in _mt run consecutively from 2131165604 to 2131165614.
     * They are separate constants from the design_snackbar fields above, which hold different
     * values even where the names look alike.
     */
    public static final int snackbar_design_background_corner_radius_mt = 2131165604;
    public static final int snackbar_design_extra_spacing_horizontal_mt = 2131165605;
    public static final int snackbar_design_icon_message_margin_mt = 2131165606;
    public static final int snackbar_design_icon_minwidth_mt = 2131165607;
    public static final int snackbar_design_icon_padding_vertical_mt = 2131165608;
    public static final int snackbar_design_max_width_mt = 2131165609;
    public static final int snackbar_design_message_icon_padding_mt = 2131165610;
    public static final int snackbar_design_min_width_mt = 2131165611;
    public static final int snackbar_design_padding_horizontal_mt = 2131165612;
    public static final int snackbar_design_padding_vertical_2lines_mt = 2131165613;
    public static final int snackbar_design_padding_vertical_mt = 2131165614;
    /**
     * The tooltip_ fields run consecutively from 2131165644 to 2131165651, so the last one is
     * exactly one below the value assigned to upgrade_remind_content_max_height in the static
     * block.
     */
    public static final int tooltip_corner_radius = 2131165644;
    public static final int tooltip_horizontal_padding = 2131165645;
    public static final int tooltip_margin = 2131165646;
    public static final int tooltip_precise_anchor_extra_offset = 2131165647;
    public static final int tooltip_precise_anchor_threshold = 2131165648;
    public static final int tooltip_vertical_padding = 2131165649;
    public static final int tooltip_y_offset_non_touch = 2131165650;
    public static final int tooltip_y_offset_touch = 2131165651;
    /**
     * A blank final with no initializer, unlike every field above, so it is not a constant
     * expression. Other classes read it at run time, which makes the JVM initialise this class on
     * first access. It cannot serve as a switch case label or an annotation value, although the
     * fields above can.
     */
    public static final int upgrade_remind_content_max_height;

    static {
        // Runs once, when the JVM initialises the class. Java requires exactly one assignment to
        // the blank final before this block ends, so removing the line or assigning the field
        // twice fails to compile. 2131165652 continues the ascending order, one above
        // tooltip_y_offset_touch.
        upgrade_remind_content_max_height = 2131165652;
    }

    /**
     * The private constructor stops other classes from calling new on UptodateDimens. Since the
     * class is also final, nothing can subclass it to get an instance either. The empty body has
     * nothing to set, because all the fields are static.
     */
    private UptodateDimens() {}
}
