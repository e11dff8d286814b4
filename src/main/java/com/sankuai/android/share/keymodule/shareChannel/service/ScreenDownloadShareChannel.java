/*
 * Saves a share poster image to the gallery after a storage permission check. process validates
 * the context and bean, gets a permission guard and requests "Storage.write".
 * ScreenshotPermissionListener then calls startDownload on grant, or shows a dialog whose
 * PermissionDialogCallback may call it later. startDownload queues a DownloadRunnable on
 * DOWNLOAD_EXECUTOR, which passes its result to a SavePosterTask through downloadLock. All these
 * objects read the monitor field, and every process call replaces it.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.PosterTaskHelper;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.BaseShareProcessor;
import com.sankuai.android.share.monitor.ScreenDownloadShareMonitor;
import com.sankuai.android.share.monitor.ShareMonitorFactory;
import com.sankuai.android.share.monitor.ShareMonitorReporter;
import com.sankuai.android.share.util.ChannelUtils;

import java.util.concurrent.ExecutorService;

/**
 * 分享海报图片处理
 */
public final class ScreenDownloadShareChannel extends BaseShareProcessor {

    private static final String POI_STORAGE = "pt-7abfd4f3cb8dd167";
    /**
     * Static, so every instance shares one cached thread pool named share-screen-download for the
     * blocking saves.
     */
    public static final ExecutorService DOWNLOAD_EXECUTOR = Jarvis.newCachedThreadPool("share-screen-download");
    public static final PosterTaskHelper.MainThreadExecutor downloadLock = new PosterTaskHelper.MainThreadExecutor();
    public ScreenDownloadShareMonitor monitor;

    @Override
    public void process(Context context, ShareChannel channel, ShareBaseBean bean, ShareCallback callback) {
        monitor =
                (ScreenDownloadShareMonitor) ShareMonitorFactory.getInstance().createMonitor("share_screen_download_response", channel, bean);
        // The permission request and the later dialog need an Activity, so a plain Context fails
        // here as a data error, and the callback is not called.
        if (!(context instanceof Activity) || bean == null) {
            ChannelUtils.reportResult(context, channel, bean, ShareErrorCode.Data);
            ShareMonitorReporter.reportDataError(monitor);
            return;
        }

        final Activity contextRef = (Activity) context;
        IPermissionGuard guard = Privacy.createPermissionGuard();
        // A null guard means the privacy API returned nothing; this is reported with monitor code
        // 8, and the callback is not called.
        if (guard == null) {
            ChannelUtils.reportResult(context, channel, bean, ShareErrorCode.FailedApplyPrvicyAPI);
            ShareMonitorReporter.reportFail(monitor, 8, "请求隐私SDK API返回失败");
            return;
        }

        guard.requestPermission(contextRef, "Storage.write", POI_STORAGE, new ScreenshotPermissionListener(this, bean, context, channel, callback, contextRef));
    }

    /**
     * 图片地址非空时异步下载并保存图片，并上报渠道结果
     *
     * @param bean     ShareBaseBean
     * @param context  Context
     * @param type     ShareChannel
     * @param callback ShareCallback
     */
    public void startDownload(ShareBaseBean bean, Context context, ShareChannel type, ShareCallback callback) {
        // An empty image URL skips the download, yet the channel result below is still reported
        // with no error.
        if (!TextUtils.isEmpty(bean.getImageUrl())) {
            DOWNLOAD_EXECUTOR.execute(new DownloadRunnable(this, context, bean, type, callback));
        }
        ChannelUtils.reportResult(context, type, bean, null);
    }
}
