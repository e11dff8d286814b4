/*
 * Receives the privacy SDK's answer to the storage write request made in
 * PosterShareChannel.process() and routes it. A positive status goes straight to savePoster. Any
 * other status opens SharePermissionDialog with a PosterPermissionCallback that carries the same
 * arguments.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.SharePermissionDialog;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

public final class PosterPermissionResult implements PermissionCallback {
    public final PosterShareChannel channel;
    public final ShareBaseBean shareBean;
    public final Context context;
    public final ShareChannel shareType;
    public final ShareCallback shareListener;
    public final Activity activity;

    public PosterPermissionResult(PosterShareChannel channel, ShareBaseBean shareBean, Context context, ShareChannel shareType, ShareCallback shareListener, Activity activity) {
        this.channel = channel;
        this.shareBean = shareBean;
        this.context = context;
        this.shareType = shareType;
        this.shareListener = shareListener;
        this.activity = activity;
    }

    @Override
    public void onResult(String serviceName, int status) {
        // Only a status above zero counts as granted; zero and negative values both go to the
        // dialog branch.
        if (status > 0) {
            channel.savePoster(shareBean, context, shareType, shareListener, activity);
        } else {
            // Needs a non-null activity for its fragment manager; process() only builds this
            // object when the context is an Activity.
            SharePermissionDialog.show(activity.getFragmentManager(), new PosterPermissionCallback(channel, shareBean, context, shareType, shareListener, activity));
        }
    }
}
