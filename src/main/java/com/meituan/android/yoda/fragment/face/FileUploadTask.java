/*
 * Runnable that uploads one recorded file for the face fragment on whatever thread runs it. It
 * reports stage codes through StageReporter before and after the post, using the fragment's
 * reportParams, and deletes the file once the post returns.
 */
package com.meituan.android.yoda.fragment.face;

import android.util.Log;

import com.meituan.android.yoda.bean.VideoEncryption;
import com.meituan.android.yoda.monitor.log.YodaLog;
import com.meituan.android.yoda.util.FaceDetUtils;
import com.meituan.android.yoda.widget.tool.StageReporter;

import java.io.File;
import java.util.HashMap;

public final class FileUploadTask implements Runnable {
    public final FaceVerifyFragment fragment;
    public final HashMap params;
    public final String fileName;
    public final File file;

    @Override
    public final void run() {
        FaceVerifyFragment fragment = this.fragment;
        try {
            YodaLog.warn("FaceSubFrag2", "uploadFile start");
            HashMap<String, String> map = fragment.reportParams;
            int code = 0;
            StageReporter.report(20, 0, map);
            VideoEncryption encryption = fragment.videoEncryption;
            // Without video encryption no request is sent, so code stays 0 and is reported through
            // the failure branch with code 0.
            if (encryption != null) {
                code = FaceDetUtils.post(fragment.requestInfo.url, null, this.params, this.fileName, this.file, encryption);
            }
            // Only a returned code of 200 counts as success; every other value, including the
            // untouched 0, takes the failure report.
            if (code == 200) {
                StageReporter.report(21, 200, fragment.reportParams);
            } else {
                StageReporter.report(22, code, fragment.reportParams);
            }
            // The file is deleted after either outcome, but an exception thrown earlier skips this
            // line and leaves the file on disk.
            this.file.delete();
            YodaLog.warn("FaceSubFrag2", "isSuccess :" + code);
        } catch (Exception e) {
            Log.e("FaceSubFrag2", "uploadFile exception:" + e.getMessage(), e);
            StageReporter.report(22, 726, fragment.reportParams);
        }
    }

    public FileUploadTask(FaceVerifyFragment fragment, HashMap params, String fileName, File file) {
        this.fragment = fragment;
        this.params = params;
        this.fileName = fileName;
        this.file = file;
    }
}
