package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport string resource ids (StringIds): each field names the app's own
 * R.string entry.
 */
public final class StringIds {
    private StringIds() {
    }

    public static final int passport_bind_continue_login = R.string.passport_bind_continue_login;
    public static final int passport_bind_continue_wait_dynamic_code = R.string.passport_bind_continue_wait_dynamic_code;
    public static final int passport_bind_phone_retain_dialog_cancel_btn = R.string.passport_bind_phone_retain_dialog_cancel_btn;
    public static final int passport_bind_phone_retain_dialog_content = R.string.passport_bind_phone_retain_dialog_content;
    public static final int passport_bind_phone_retain_dialog_content_v2 = R.string.passport_bind_phone_retain_dialog_content_v2;
    public static final int passport_choose_country_code_url = R.string.passport_choose_country_code_url;
    public static final int passport_menu_help = R.string.passport_menu_help;
}
