/** Stand-in for the maker's card-scanner SDK: its view ids, mapped to this app's resources. */
package com.meituan.android.edfu.cardscanner;

import com.fenrevik.aiyum.R;

public final class CardScannerIds {
    public static final int bg_img = R.id.bg_img;
    public static final int cameraView = R.id.cameraView;
    public static final int capture_ok = R.id.capture_ok;
    public static final int fragment_container = R.id.fragment_container;
    public static final int img_back = R.id.img_back;
    public static final int img_capture = R.id.img_capture;
    public static final int img_take_picture = R.id.img_take_picture;
    public static final int progress_bar = R.id.progress_bar;
    public static final int ratio_tv = R.id.ratio_tv;
    public static final int re_capture = R.id.re_capture;
    public static final int text_loading = R.id.text_loading;
    /** Given to the model-loading overlay so it can be found and removed again. */
    public static final int model_loading_view = R.id.edfu_model_loading_view;

    private CardScannerIds() {
    }
}
