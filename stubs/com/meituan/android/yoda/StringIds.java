/** Stand-in for the maker's risk-verification SDK: its string resource ids, mapped to this app's resources. */
package com.meituan.android.yoda;

import com.fenrevik.aiyum.R;

public final class StringIds {
    public static final int yoda_face_image_upload_error = R.string.yoda_face_image_upload_error;
    public static final int yoda_voice_verify_number_area = R.string.yoda_voice_verify_number_area;
    public static final int yoda_voice_verify_record_over_time = R.string.yoda_voice_verify_record_over_time;
    public static final int yoda_voice_verify_record_short_time = R.string.yoda_voice_verify_record_short_time;

    private StringIds() {
    }
}
