/**
 * Stand-in for the maker's risk-verification SDK: uploads the encrypted face video to the
 * verification server. That server is not part of this project, so nothing is sent and the upload
 * answers with no HTTP status (0), which the caller reports as a failed upload.
 */
package com.meituan.android.yoda.util;

import com.meituan.android.yoda.bean.VideoEncryption;
import com.meituan.android.yoda.monitor.log.YodaLog;

import java.io.File;
import java.util.Map;

public final class FaceDetUtils {
    private FaceDetUtils() {
    }

    public static int post(String url, Map<String, String> headers, Map<String, ?> params, String fileName,
            File file, VideoEncryption encryption) {
        YodaLog.warn("FaceDetUtils", "no verification server for " + fileName);
        return 0;
    }
}
