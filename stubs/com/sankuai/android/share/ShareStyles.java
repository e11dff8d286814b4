/** Stand-in for the maker's share SDK style resource holder: names the share SDK's R.style values (only those the app's resources define). */
package com.sankuai.android.share;

public final class ShareStyles {
    private ShareStyles() {
    }

    public static final int share_ShareDialogTheme = R.style.share_ShareDialogTheme;

    public static final int ShareLoadingDialogFragment = R.style.ShareLoadingDialogFragment;
}
