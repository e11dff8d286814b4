/*
 * Handles the storage-permission dialog result for a poster panel hosted in an activity. open does
 * nothing, while close tells the panel's listener the share ended, if that listener is a
 * ShareView, and then finishes the activity.
 */
package com.sankuai.android.share.common;

import android.app.Activity;

import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareStatusListener;
import com.sankuai.android.share.interfaces.ShareView;

public final class ActivityPermissionCallback implements SharePermissionDialog.PermissionCallback {
    public final Activity activity;
    public final PosterFragment panel;

    public ActivityPermissionCallback(PosterFragment posterFragment, Activity activity) {
        this.panel = posterFragment;
        this.activity = activity;
    }

    @Override // com.sankuai.android.share.common.SharePermissionDialog.PermissionCallback
    public final void open() {
    }

    @Override // com.sankuai.android.share.common.SharePermissionDialog.PermissionCallback
    public final void close() {
        // A close that arrives while the activity is already finishing neither notifies the
        // listener nor calls finish again.
        if (this.activity.isFinishing()) {
            return;
        }
        ShareStatusListener shareListener = this.panel.shareStatusListener;
        // Only a ShareView listener is told the share ended; any other listener type gets no call
        // before the activity closes.
        if (shareListener != null && (shareListener instanceof ShareView)) {
            SelectShareData selectShareData = new SelectShareData();
            selectShareData.status = ShareCallback.ShareStatus.FAILED;
            ((ShareView) this.panel.shareStatusListener).onShareComplete();
        }
        this.activity.finish();
    }
}
