/*
 * Receives the result of a password share, shows a cached message as a toast and passes the
 * outcome to an optional listener. onResult forwards to onError with a null error code, so both
 * entry points take the same path. First the ShareCache message is consumed, then the status picks
 * a success, failure or cancel call on ShareResultHandler.
 */
package com.sankuai.android.share.keymodule.shareChannel.password;

import android.app.Activity;
import android.text.TextUtils;

import com.sankuai.android.share.ShareCache;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.AbstractShareCallback;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.meituan.android.ui.widget.CustomToast;

import java.lang.ref.WeakReference;

public final class PasswordShareCallback extends AbstractShareCallback {
    /**
     * Held weakly so a pending callback does not keep the Activity alive; the toast is skipped
     * once it is gone.
     */
    public WeakReference<Activity> activityRef;
    public ShareCallback listener = null;

    public PasswordShareCallback(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onError(ShareChannel shareChannel, ShareCallback.ShareStatus shareStatus,
            ShareErrorCode shareErrorCode) {
        Activity activity = this.activityRef.get();
        // A finishing activity still has its cache cleared but gets no toast. If the activity has
        // been collected, the cache is left as it is.
        if (activity == null || activity.isFinishing()) {
            if (activity != null) {
                ShareCache.clearCache();
            }
        } else {
            String message = ShareCache.getCachedValue(activity);
            ShareCache.clearCache();
            if (!TextUtils.isEmpty(message)) {
                new CustomToast(activity, message, -1).show();
            }
        }
        ShareCallback shareCallback = this.listener;
        if (shareCallback == null) {
            return;
        }
        // Dispatch goes by the enum's declaration position: the first constant means success, the
        // second means failure with the given code, and the third means cancel. Any later constant
        // is dropped.
        int ordinal = shareStatus.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    ShareResultHandler.handleCancel(shareChannel, shareCallback);
                    return;
                }
                return;
            }
            ShareResultHandler.handleFailed(shareChannel, shareCallback, shareErrorCode);
            return;
        }
        ShareResultHandler.handleSuccess(shareChannel, shareCallback);
    }

    @Override
    public final void onResult(ShareChannel shareChannel, ShareCallback.ShareStatus shareStatus) {
        onError(shareChannel, shareStatus, null);
    }
}
