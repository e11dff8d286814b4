/** Stand-in for the maker's card-scanner SDK: its layouts, mapped to this app's resources. */
package com.meituan.android.edfu.cardscanner;

import com.fenrevik.aiyum.R;

public final class CardScannerLayouts {
    public static final int activity_base_scan = R.layout.edfu_activity_base_scan;
    public static final int fragment_album = R.layout.edfu_fragment_album;
    public static final int fragment_camera = R.layout.edfu_fragment_camera;
    public static final int layout_camera_mask_view = R.layout.edfu_layout_camera_mask_view;
    public static final int layout_capture_view = R.layout.edfu_layout_capture_view;
    public static final int layout_card_loading = R.layout.edfu_layout_card_loading;
    public static final int model_loading_view = R.layout.edfu_model_loading_view;

    private CardScannerLayouts() {
    }
}
