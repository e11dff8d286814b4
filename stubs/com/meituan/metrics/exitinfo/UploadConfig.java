/** Stand-in for the metrics SDK's pending-upload settings: the storage channel whose folder holds files left to upload, and the executor that uploads them. */
package com.meituan.metrics.exitinfo;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public final class UploadConfig {
    public final String channel = "metrics_pending_upload";
    public final ExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("metricx-pending-upload");

    public static final class UploadConfigHolder {
        public static final UploadConfig INSTANCE = new UploadConfig();

        private UploadConfigHolder() {
        }
    }
}
