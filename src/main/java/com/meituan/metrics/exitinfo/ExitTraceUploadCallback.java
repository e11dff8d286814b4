/*
 * Upload callback for a saved exit trace file: on success it logs and deletes the local file, and
 * on failure it only logs, leaving the file in the exitTrace storage directory.
 */
package com.meituan.metrics.exitinfo;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.shadowsong.mss.UploadCallback;
import com.sankuai.common.utils.FileDeleteUtils;

import java.io.File;

public final class ExitTraceUploadCallback implements UploadCallback {

    public final File file;

    public ExitTraceUploadCallback(File file) {
        this.file = file;
    }

    @Override
    public void onSuccess() {
        MetricsLog.debug("Metricx", "Exit Trace Upload Success");
        FileDeleteUtils.deleteFile(file.getAbsolutePath());
    }

    @Override
    public void onFailure() {
        MetricsLog.debug("Metricx", "Exit Trace Upload Failed");
    }
}
