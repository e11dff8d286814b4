package com.meituan.passport;

import com.fenrevik.aiyum.R;

/**
 * Stand-in for the maker's passport string resource ids (StringIds): each field names the app's own
 * R.string entry. Names the app's resources do not hold yet carry a fixed id to be pinned in
 * res/values/public.xml.
 */
public final class StringIds {
    private StringIds() {
    }

    public static final int passport_bind_continue_login = 0x7f0cf000;
    public static final int passport_bind_continue_wait_dynamic_code = 0x7f0cf001;
    public static final int passport_bind_phone_retain_dialog_cancel_btn = 0x7f0cf002;
    public static final int passport_bind_phone_retain_dialog_content = 0x7f0cf003;
    public static final int passport_bind_phone_retain_dialog_content_v2 = 0x7f0cf004;
    public static final int passport_choose_country_code_url = 0x7f0cf005;
    public static final int passport_menu_help = 0x7f0cf006;
}
