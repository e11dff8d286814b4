/*
 * Holds thirteen .webp icon file names in one public static array. Nothing here ties an entry to a
 * channel, so any code that reads them by position depends on this order.
 */
package com.sankuai.android.share;

public final class ShareIconNames {

    public static final String[] ICON_FILE_NAMES = {
            "share_ic_base_share_weixin_b.webp",
            "share_ic_base_share_weixin_circle_b.webp",
            "share_ic_base_weixin_mini_program_b.webp",
            "share_ic_base_share_qq_b.webp",
            "share_ic_base_share_qzone_b.webp",
            "share_ic_base_generate_poster.webp",
            "share_ic_base_save_poster.webp",
            "share_ic_base_share_copy.webp",
            "share_ic_base_share_feedback.webp",
            "share_ic_base_share_micar.webp",
            "share_ic_base_share_more.webp",
            "share_ic_base_share_password.webp",
            "share_ic_base_share_report.webp"
    };
}
