/*
 * Holds a flat table of named int constants for lookup by name elsewhere in the program; the class
 * has no behaviour and no state beyond these fields. Every field but the last is a fixed literal,
 * and their values strictly rise in the order the names are listed, so no two of them are equal.
 * The last field, mtpicasso_view_target, takes its value from R.id rather than stating a number,
 * so it follows whatever that generated class assigns.
 */
package com.sankuai.android.mtpicasso;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor
 * instantiated, and its fields are read statically, as ViewIds.title.
 */
public final class ViewIds {
    private ViewIds() {
    }

    /**
     * A static final int set from a literal is a compile-time constant. The compiler copies the
     * value into each class that reads it, so a changed number only reaches callers that are
     * recompiled. These fields can also serve as switch case labels.
     */
    public static final int action0 = 2131361834;
    public static final int action_bar = 2131361835;
    public static final int action_bar_activity_content = 2131361836;
    public static final int action_bar_container = 2131361837;
    public static final int action_bar_root = 2131361838;
    public static final int action_bar_spinner = 2131361839;
    public static final int action_bar_subtitle = 2131361840;
    public static final int action_bar_title = 2131361841;
    public static final int action_container = 2131361842;
    public static final int action_context_bar = 2131361843;
    public static final int action_divider = 2131361844;
    public static final int action_image = 2131361845;
    public static final int action_menu_divider = 2131361846;
    public static final int action_menu_presenter = 2131361847;
    public static final int action_mode_bar = 2131361848;
    public static final int action_mode_bar_stub = 2131361849;
    public static final int action_mode_close_button = 2131361850;
    public static final int action_text = 2131361851;
    /**
     * From here the values skip numbers: actions is 2131361853, two above action_text at
     * 2131361851, and add at 2131361856 is two above activity_chooser_view_content. Neighbouring
     * names therefore need not hold neighbouring numbers.
     */
    public static final int actions = 2131361853;
    public static final int activity_chooser_view_content = 2131361854;
    public static final int add = 2131361856;
    public static final int alertTitle = 2131361862;
    public static final int always = 2131361866;
    public static final int async = 2131361868;
    public static final int beginning = 2131361886;
    public static final int blocking = 2131361898;
    public static final int buttonPanel = 2131361924;
    public static final int cancel_action = 2131361932;
    public static final int checkbox = 2131361946;
    public static final int chronometer = 2131361951;
    public static final int collapseActionView = 2131361958;
    public static final int contentPanel = 2131361975;
    public static final int custom = 2131361983;
    public static final int customPanel = 2131361984;
    public static final int decor_content_parent = 2131361987;
    public static final int default_activity_button = 2131361988;
    public static final int disableHome = 2131362000;
    public static final int edit_query = 2131362022;
    public static final int end = 2131362051;
    public static final int end_padder = 2131362052;
    public static final int expand_activities_button = 2131362059;
    public static final int expanded_menu = 2131362061;
    public static final int forever = 2131362078;
    public static final int home = 2131362101;
    public static final int homeAsUp = 2131362102;
    public static final int icon = 2131362112;
    public static final int icon_group = 2131362115;
    public static final int ifRoom = 2131362130;
    public static final int image = 2131362131;
    public static final int info = 2131362142;
    public static final int italic = 2131362155;
    /**
     * line1 and line3 hold adjacent numbers, 2131362202 and 2131362203, with no line2 field
     * between them.
     */
    public static final int line1 = 2131362202;
    public static final int line3 = 2131362203;
    public static final int listMode = 2131362205;
    public static final int list_item = 2131362206;
    public static final int media_actions = 2131362237;
    public static final int message = 2131362240;
    public static final int middle = 2131362246;
    public static final int multiply = 2131362278;
    public static final int never = 2131362284;
    public static final int none = 2131362287;
    public static final int normal = 2131362288;
    public static final int notification_background = 2131362290;
    public static final int notification_main_column = 2131362291;
    public static final int notification_main_column_container = 2131362292;
    public static final int parentPanel = 2131362327;
    public static final int progress_circular = 2131362432;
    public static final int progress_horizontal = 2131362434;
    public static final int radio = 2131362442;
    public static final int right_icon = 2131362480;
    public static final int right_side = 2131362482;
    public static final int screen = 2131362497;
    public static final int scrollIndicatorDown = 2131362499;
    public static final int scrollIndicatorUp = 2131362500;
    public static final int scrollView = 2131362501;
    /**
     * The search_ names run from 2131362504 to 2131362517 with gaps; for example, no field holds
     * 2131362508, which lies between search_close_btn and search_edit_frame.
     */
    public static final int search_badge = 2131362504;
    public static final int search_bar = 2131362505;
    public static final int search_button = 2131362506;
    public static final int search_close_btn = 2131362507;
    public static final int search_edit_frame = 2131362509;
    public static final int search_go_btn = 2131362510;
    public static final int search_mag_icon = 2131362513;
    public static final int search_plate = 2131362514;
    public static final int search_src_text = 2131362515;
    public static final int search_voice_btn = 2131362517;
    public static final int select_dialog_listview = 2131362520;
    public static final int shortcut = 2131362550;
    public static final int showCustom = 2131362551;
    public static final int showHome = 2131362552;
    public static final int showTitle = 2131362553;
    public static final int spacer = 2131362566;
    public static final int split_action_bar = 2131362568;
    public static final int src_atop = 2131362571;
    public static final int src_in = 2131362572;
    public static final int src_over = 2131362573;
    public static final int status_bar_latest_event_content = 2131362577;
    public static final int submenuarrow = 2131362583;
    public static final int submit_area = 2131362584;
    public static final int tabMode = 2131362585;
    public static final int text = 2131362617;
    public static final int text2 = 2131362618;
    public static final int textSpacerNoButtons = 2131362620;
    public static final int textSpacerNoTitle = 2131362621;
    public static final int time = 2131362637;
    public static final int title = 2131362655;
    public static final int titleDividerNoCustom = 2131362656;
    public static final int title_template = 2131362663;
    public static final int topPanel = 2131362671;
    public static final int uniform = 2131362707;
    public static final int up = 2131362710;
    public static final int useLogo = 2131362717;
    public static final int withText = 2131362752;
    public static final int wrap_content = 2131362754;
    /**
     * Unlike the fields above, its value is read from R.id.mtpicasso_view_target. It is a
     * compile-time constant, and usable as a case label, only if that R field is itself declared
     * with a constant initializer.
     */
    public static final int mtpicasso_view_target = R.id.mtpicasso_view_target;
}
