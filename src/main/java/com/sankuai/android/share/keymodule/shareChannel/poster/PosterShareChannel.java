/*
 * Runs the poster share channel. process() creates a monitor and asks the privacy SDK for storage
 * write permission. The answer goes to PosterPermissionResult, which calls savePoster either
 * directly or through the permission dialog. savePoster copies an existing image to the gallery
 * for save-only requests; otherwise it prepares a PosterConfig and hands PosterSaveTask to
 * PosterTaskHelper. The monitor field is shared with those callbacks and is replaced on every
 * process() call, so overlapping shares on one instance all report into the latest monitor.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.share.ShareToast;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.PosterRenderer;
import com.sankuai.android.share.common.util.PosterTaskHelper;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.BaseShareProcessor;
import com.sankuai.android.share.monitor.PosterShareMonitor;
import com.sankuai.android.share.monitor.ShareMonitorFactory;
import com.sankuai.android.share.monitor.ShareMonitorReporter;
import com.sankuai.android.share.util.ChannelUtils;

/**
 * 海报分享渠道实现
 */
public final class PosterShareChannel extends BaseShareProcessor {

    // 海报分享监控对象
    public PosterShareMonitor monitor;

    /**
     * 核心分发入口
     */
    @Override
    public final void process(Context context, ShareChannel shareType, ShareBaseBean shareBean,
                        ShareCallback shareListener) {
        // 1. 创建监控对象
        monitor = (PosterShareMonitor) ShareMonitorFactory.getInstance()
                .createMonitor("share_poster_response", shareType, shareBean);
        
        // The permission request and the later dialog and save directory all need an Activity, so
        // a non-Activity context or a null bean goes straight to the data error branch.
        if (context instanceof Activity && shareBean != null) {
            Activity activity = (Activity) context;
            IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
            // With a null guard the flow ends here with FailedApplyPrvicyAPI and monitor code 8;
            // the share listener is never called on this path.
            if (permissionGuard == null) {
                ChannelUtils.notifyResult(context, shareType, shareBean, ShareErrorCode.FailedApplyPrvicyAPI);
                ShareMonitorReporter.reportFail(monitor, 8, "\u8bf7\u6c42\u9690\u79c1SDK API\u8fd4\u56de\u5931\u8d25");
                return;
            }
            // The answer is delivered to PosterPermissionResult.onResult, which holds every
            // argument needed to continue into savePoster.
            permissionGuard.requestPermission(activity, "Storage.write",
                    "YOUR_PRIVACY_TOKEN",
                    new PosterPermissionResult(this, shareBean, context, shareType, shareListener, activity));
        } else {
            // notifyResult receives shareBean even when it is null on this path.
            ChannelUtils.notifyResult(context, shareType, shareBean, ShareErrorCode.Data);
            ShareMonitorReporter.reportDataError(monitor);
        }
    }

    /**
     * 渲染并保存图片到相册
     */
    public final void savePoster(ShareBaseBean shareBean, Context context, ShareChannel shareType,
                            ShareCallback shareListener, Activity activity) {
        // Save-only requests copy the image at getSavePath() into the gallery and report within
        // this call; no poster is rendered.
        if (shareBean.isSaveOnly()) {
            boolean saveFlag = ShareImageUtils.saveImageToGallery(context, shareBean.getSavePath());
            if (saveFlag) {
                ShareResultHandler.handleSuccess(shareType, shareListener);
                ShareMonitorReporter.reportSuccess(monitor);
                ShareToast.show(context, "\u4fdd\u5b58\u6210\u529f");
            } else {
                ShareResultHandler.handleFailed(shareType, shareListener, ShareErrorCode.ErrorFailedSavePoster);
                ShareMonitorReporter.reportFail(monitor, 10, "\u751f\u6210\u6e20\u9053\u3001\u4fdd\u5b58\u56fe\u7247\u5931\u8d25");
                ShareToast.show(context, "\u4fdd\u5b58\u5931\u8d25");
            }
        } else {
            // Supplies an empty config so preparePosterConfig always has one to start from.
            if (shareBean.getPosterConfig() == null) {
                shareBean.setPosterConfig(new PosterConfig());
            }
            PosterConfig posterConfig = PosterRenderer.preparePosterConfig(shareBean);
            // A null config stops the flow without calling the listener, without a monitor report
            // and without the notifyResult below.
            if (posterConfig == null) {
                return; // 终止流程
            }
            // Rendering, saving and the listener and monitor results come from
            // PosterSaveTask.complete when PosterTaskHelper calls it, not from this method.
            PosterTaskHelper.runPosterTasks(context, shareBean, new PosterSaveTask(this, context, posterConfig, shareBean, shareType, activity, shareListener));
        }
        // Reached by both branches with a null error code, whether or not the save itself
        // succeeds.
        ChannelUtils.notifyResult(context, shareType, shareBean, null);
    }
}
