/** Stand-in for the maker's share SDK drawable resource holder: names the share SDK's R.drawable values (only those the app's resources define). */
package com.sankuai.android.share;

public final class ShareDrawables {
    private ShareDrawables() {
    }

    public static final int share_ic_base_share_default = R.drawable.share_ic_base_share_default;
}
