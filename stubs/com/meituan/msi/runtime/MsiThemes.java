/** Stand-in for the maker's JS bridge theme ids: the bottom dialog uses a plain platform dialog theme. */
package com.meituan.msi.runtime;

public final class MsiThemes {
    public static final int MSIBackgroundSelectedDialog = android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar;

    private MsiThemes() {
    }
}
