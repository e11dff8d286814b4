/*
 * Deferred success step for a share request. ShareResponseCallback.onResponse creates it when its
 * context is an Activity and the response has a body. onActivity calls
 * ShareManager.shareFromContext with the activity it is given rather than the stored context,
 * together with the DTO, params and channel it was built with.
 */
package com.fenrevik.aiyum.feature.share;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.fenrevik.aiyum.data.ShareCreatDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

/**
 * Success action for share response.
 */
public final class ShareSuccessAction implements ThreadUtil.ActivityCallback<Activity> {

    @NonNull public final ShareResponseCallback responseCallback;
    @NonNull public final ShareCreatDTO dto;
    @NonNull public final ShareParams params;
    @NonNull public final ShareChannel channel;

    public ShareSuccessAction(@NonNull ShareResponseCallback responseCallback,
                              @NonNull ShareCreatDTO dto,
                              @NonNull ShareParams params,
                              @NonNull ShareChannel channel) {
        this.responseCallback = responseCallback;
        this.dto = dto;
        this.params = params;
        this.channel = channel;
    }

    @Override
    public void onActivity(@NonNull Activity activity) {
        ShareManager.shareFromContext(responseCallback.shareHelper, activity, dto, params, channel);
    }
}
