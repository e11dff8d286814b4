/** Stand-in for the maker's card-scanner SDK: its permission texts, mapped to this app's strings. */
package com.meituan.android.edfu.cardscanner;

import com.fenrevik.aiyum.R;

public final class ResourceStrings {
    public static final int request_camera_permission_cancel = R.string.edfu_request_camera_permission_cancel;
    public static final int request_camera_permission_desc = R.string.edfu_request_camera_permission_desc;
    public static final int request_camera_permission_ok = R.string.edfu_request_camera_permission_ok;
    public static final int request_sdcard_permission_desc = R.string.edfu_request_sdcard_permission_desc;

    private ResourceStrings() {
    }
}
