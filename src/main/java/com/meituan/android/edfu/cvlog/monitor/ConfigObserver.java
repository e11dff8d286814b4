/*
 * Applies a remotely fetched config to a CvLogMonitor. onNext stores the config and the upload
 * flag. It copies each numeric setting only when the value falls inside its allowed range, turning
 * seconds into milliseconds for the timeout and the interval. An out-of-range value keeps the
 * monitor's current setting. onError marks the config as not ready, and onCompleted does nothing.
 */
package com.meituan.android.edfu.cvlog.monitor;

import com.meituan.android.edfu.cvlog.netservice.bean.ConfigResult;

import rx.Observer;

public final class ConfigObserver implements Observer<ConfigResult> {
    public final CvLogMonitor monitor;

    @Override // rx.Observer
    public final void onCompleted() {
    }

    public ConfigObserver(CvLogMonitor monitor2) {
        this.monitor = monitor2;
    }

    @Override // rx.Observer
    public final void onError(Throwable e) {
        String tag = this.monitor.tag;
        // Clears only the ready flag: the config and the tuned values from any earlier success
        // stay in place.
        this.monitor.configReady = false;
    }

    @Override // rx.Observer
    public final void onNext(ConfigResult configResult) {
        ConfigResult result = configResult;
        String tag = this.monitor.tag;
        // A null result or a null inner config leaves the monitor, including configReady,
        // untouched.
        if (result != null) {
            if (result.getResult() != null) {
                this.monitor.config = result.getResult();
                if (this.monitor.config != null) {
                    this.monitor.uploadEnabled = result.getResult().getUpload();
                    // The timeout is given in seconds, from 1 to 20. For example, 8 becomes 8000
                    // ms, while 0 or 30 keeps the current timeoutMs.
                    if (result.getResult().getTimeout() > 0 && result.getResult().getTimeout() <= 20) {
                        this.monitor.timeoutMs = result.getResult().getTimeout() * 1000;
                    }
                    // JPEG quality is accepted from 1 to 100 and used as is.
                    if (result.getResult().getImagequality() > 0 && result.getResult().getImagequality() <= 100) {
                        this.monitor.imageQuality = result.getResult().getImagequality();
                    }
                    // The interval is given in seconds, from 1 to 10. For example, 3 becomes 3000
                    // ms.
                    if (result.getResult().getInterval() > 0 && result.getResult().getInterval() <= 10) {
                        this.monitor.intervalMs = result.getResult().getInterval() * 1000;
                    }
                    if (result.getResult().getMaxframe() > 0 && result.getResult().getMaxframe() <= 10) {
                        this.monitor.maxFrame = result.getResult().getMaxframe();
                    }
                    // A width above 5000 is rejected. The accepted value is the threshold that
                    // encodeImage uses to decide whether to downscale.
                    if (result.getResult().getImagewidth() > 0 && result.getResult().getImagewidth() <= 5000) {
                        this.monitor.imageWidth = result.getResult().getImagewidth();
                    }
                }
                // Set for any non-null inner config, even when every numeric value was rejected.
                this.monitor.configReady = true;
            }
        }
    }
}
