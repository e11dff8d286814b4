/*
 * Runs one of two deferred actions chosen by an integer tag. Tag 0 tells a publish listener that a
 * publish task was cancelled. Every other tag shares a bitmap from a share dialog to a chosen
 * channel: the bitmap is saved as a JPEG, its path goes into an image-only share bean, and the
 * share is started from the dialog's activity.
 */
package com.fenrevik.aiyum.feature.note;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.fenrevik.aiyum.feature.share.ShareDialog;

/**
 * 按 actionType 分派：0 通知发布监听器，其余在分享弹窗中把图片分享到指定渠道。
 */
public final class ActionRunnable implements Runnable {
    public final int actionType;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public ActionRunnable(Object target, Object payload, Object extra, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (actionType) {
            // Only tag 0 returns early. Any other value falls through to the share path, which
            // casts target, payload and extra as a dialog, a channel and a bitmap.
            case 0: ((PublishTaskManager.PublishListener)target).onCancel((NotePublishTask)payload); return;
        }

        ShareDialog dialog = (ShareDialog)target;
        ShareChannel shareChannel = (ShareChannel)payload;
        Bitmap bitmap = (Bitmap)extra;

        // Sharing needs an Activity, so if the dialog's context is not one, the runnable does
        // nothing.
        if(dialog.getContext() instanceof Activity) {
            Activity activity = (Activity)dialog.getContext();
            // Four channels get an image share, and one other channel is reported as failed at
            // once. Any remaining channel is ignored.
            if (shareChannel == ShareChannel.QQ || shareChannel == ShareChannel.QZONE || shareChannel == ShareChannel.WEIXIN_CIRCLE || shareChannel == ShareChannel.WEIXIN_FRIEDN ){
                ShareBaseBean shareBaseBean = new ShareBaseBean("", "", null, null);
                String imagePath = com.sankuai.android.share.common.util.ShareImageUtils.saveJpeg(activity, bitmap);
                shareBaseBean.setImageUrl(imagePath);
                shareBaseBean.setImageShare(true);

                // The scene cache is created lazily here, so it is non-null by the time the share
                // call below runs.
                if (com.sankuai.android.share.ShareCache.sceneCache == null) {
                    com.sankuai.android.share.ShareCache.sceneCache = new SparseArray<>();
                }
                com.sankuai.android.share.util.ShareHelper.shareToChannel(activity, shareChannel, shareBaseBean,
                        new com.sankuai.android.share.keymodule.shareChannel.password.PasswordShareCallback(activity));
            } else if (shareChannel == ShareChannel.SINA_WEIBO) {
                com.sankuai.android.share.interfaces.presenter.ShareResultHandler.handleFailed(shareChannel, null, null);
            }
        }
    }
}
