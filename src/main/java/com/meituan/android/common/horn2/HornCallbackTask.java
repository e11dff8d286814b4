/*
 * Runs on the callback pool to deliver one key's config content to its registered callback, then
 * hands the filled-in event to the manager for monitoring. It records the time since registration
 * and turns null, or the literal text "null", into an empty string. For a listener-typed callback
 * given remote file-protocol content, it resolves the content to a stored file and passes that
 * file's absolute path instead. Any throwable from the callback or the file lookup becomes the
 * event's error message rather than propagating, so reporting still runs.
 */
package com.meituan.android.common.horn2;

import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.horn.HornListener;

import java.io.File;

public final class HornCallbackTask implements Runnable {

    public final HornManager manager;
    public final HornEntry registration;
    public final HornEvent fetchState;
    public final boolean fromRemote;
    public final String content;

    public HornCallbackTask(HornManager manager, HornEntry registration, HornEvent fetchState,
                     boolean fromRemote, String content) {
        this.manager = manager;
        this.registration = registration;
        this.fetchState = fetchState;
        this.fromRemote = fromRemote;
        this.content = content;
    }

    @Override
    public final void run() {
        HornEntry registration = this.registration;
        HornEvent fetchState = this.fetchState;
        boolean fromRemote = this.fromRemote;
        String content = this.content;
        try {
            // A zero registerTime means there is no start point, so elapsedTime is left untouched.
            if (registration.registerTime != 0L) {
                fetchState.elapsedTime = SystemClock.elapsedRealtime() - registration.registerTime;
            }
            if (content == null || "null".equals(content)) {
                content = "";
            }
            if (registration.callback == HornEntry.NO_OP_CALLBACK) {
                fetchState.errorMessage = "callback is null";
            } else if (registration.callback instanceof HornListener) {
                boolean isFileProtocol = !TextUtils.isEmpty(content) && content.contains("horn-file-protocol-");
                if (isFileProtocol) {
                    // File-protocol content that is not remote falls through to plain delivery
                    // below. Remote content is delivered only when the resolved file exists;
                    // otherwise the callback is not called at all.
                    if (!TextUtils.isEmpty(content) && fromRemote) {
                        // file protocol: hand the listener the resolved file path instead of the content
                        File lowerFile = HornRuntime.storage.getFinalBlob(content, registration.name, true);
                        if (lowerFile != null && lowerFile.exists()) {
                            registration.callback.onChanged(true, lowerFile.getAbsolutePath());
                        }
                    } else {
                        registration.callback.onChanged(fromRemote, content);
                    }
                } else {
                    registration.callback.onChanged(fromRemote, content);
                }
            } else {
                registration.callback.onChanged(fromRemote, content);
            }
        } catch (Throwable t) {
            fetchState.errorMessage = t.getMessage();
        }
        // Kept outside the try so the event is reported even when delivery threw.
        manager.reportMonitor(this.fetchState);
    }
}
