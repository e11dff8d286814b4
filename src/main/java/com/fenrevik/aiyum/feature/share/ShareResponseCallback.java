/*
 * Receives the outcome of a share-creation request and hands it to ShareManager. A successful body
 * leads to ShareManager.shareFromContext, and a failure leads to ShareManager.showShareError. When
 * the stored context is an Activity, the work is wrapped in ShareSuccessAction or
 * ShareFailureAction and passed to ThreadUtil.runWhenActivityAlive through a weak reference. Any
 * other context is handled directly on the thread that delivered the result.
 */
package com.fenrevik.aiyum.feature.share;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.ShareCreatDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;

/**
 * Response callback for share creation.
 */
public final class ShareResponseCallback implements com.sankuai.meituan.retrofit2.h<ShareCreatDTO> {

    public final ShareManager shareHelper;
    public final Context context;
    public final ShareParams params;
    public final ShareChannel channel;

    public ShareResponseCallback(ShareManager shareHelper, Context context,
                                 ShareParams params, ShareChannel channel) {
        this.shareHelper = shareHelper;
        this.context = context;
        this.params = params;
        this.channel = channel;
    }

    @Override
    public void onResponse(@NonNull Call<ShareCreatDTO> call,
                           @NonNull Response<ShareCreatDTO> response) {
        ShareCreatDTO body = response.body();
        // A response without a body ends here silently: nothing is shared and no error is shown.
        if (body == null) {
            return;
        }
        // Non-Activity contexts, for example an application context, share at once because they
        // have no activity lifecycle to wait for.
        if (!(context instanceof Activity)) {
            ShareManager.shareFromContext(shareHelper, context, body, params, channel);
            return;
        }
        ThreadUtil.runWhenActivityAlive(
                new WeakReference<>((Activity) context),
                new ShareSuccessAction(this, body, params, channel));
    }

    @Override
    public void onFailure(@NonNull Call<ShareCreatDTO> call, @NonNull Throwable t) {
        if (!(context instanceof Activity)) {
            ShareManager.showShareError(shareHelper, context, t);
            return;
        }
        ThreadUtil.runWhenActivityAlive(
                new WeakReference<>((Activity) context),
                new ShareFailureAction(this, t));
    }
}
