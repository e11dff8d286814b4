/** Stand-in for the maker's share SDK color resource holder: names the share SDK's R.color values (only those the app's resources define). */
package com.sankuai.android.share;

public final class ShareColors {
    private ShareColors() {
    }

    public static final int indicator_normal_color = R.color.indicator_normal_color;

    public static final int indicator_selected_color = R.color.indicator_selected_color;
}
