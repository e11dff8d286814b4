/*
 * Deferred error step for a failed share request: ShareResponseCallback.onFailure creates it when
 * its context is an Activity, and onActivity passes the supplied activity, the stored error and
 * the originating callback's ShareManager to ShareManager.showShareError.
 */
package com.fenrevik.aiyum.feature.share;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

/**
 * Failure action for share response.
 */
public final class ShareFailureAction implements ThreadUtil.ActivityCallback<Activity> {

    @NonNull public final ShareResponseCallback responseCallback;
    @NonNull public final Throwable error;

    public ShareFailureAction(@NonNull ShareResponseCallback responseCallback, @NonNull Throwable error) {
        this.responseCallback = responseCallback;
        this.error = error;
    }

    @Override
    public void onActivity(@NonNull Activity activity) {
        ShareManager.showShareError(responseCallback.shareHelper, activity, error);
    }
}
