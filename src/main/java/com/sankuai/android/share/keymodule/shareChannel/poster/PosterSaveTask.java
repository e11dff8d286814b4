/*
 * Renders the poster when PosterTaskHelper calls complete(), writes it as a PNG into the poster
 * directory and reports the outcome. A new PosterRenderer is filled from the PosterConfig and
 * returns a rounded bitmap. That bitmap is written directly to the file or passed to the media
 * store, depending on the Android version, and a toast is shown. Each call ends in exactly one of
 * the success or failure handlers, because result starts false and is set true only after the save
 * finishes without throwing.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.PosterRenderer;
import com.sankuai.android.share.common.util.PosterTaskHelper;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.monitor.ShareMonitorReporter;
import com.sankuai.android.share.util.ShareConstants;
import com.sankuai.meituan.android.ui.widget.CustomToast;

import java.io.File;
import java.io.FileOutputStream;

public final class PosterSaveTask implements PosterTaskHelper.PosterCallback {
    public final PosterShareChannel channel;
    public final Context context;
    public final PosterConfig posterConfig;
    public final ShareBaseBean shareBean;
    public final ShareChannel shareType;
    public final Activity activity;
    public final ShareCallback shareListener;

    public PosterSaveTask(PosterShareChannel channel, Context context, PosterConfig posterConfig,
                   ShareBaseBean shareBean, ShareChannel shareType, Activity activity,
                   ShareCallback shareListener) {
        this.channel = channel;
        this.context = context;
        this.posterConfig = posterConfig;
        this.shareBean = shareBean;
        this.shareType = shareType;
        this.activity = activity;
        this.shareListener = shareListener;
    }

    @Override
    public void complete() {
        // A fresh renderer is used on every call; its views are initialised from the context
        // before the image and content are set on them.
        PosterRenderer posterRenderer = new PosterRenderer();
        posterRenderer.initViews(context);
        posterRenderer.setPosterImage(posterConfig.getPosterBitmap(), posterConfig);
        boolean needsTitle = shareBean.needsTitle();
        // The share event is logged before the bitmap exists, so it is recorded even when saving
        // later fails.
        ShareConstants.logShareEvent(context, shareType, shareBean);
        posterRenderer.bindPosterContent(posterConfig, needsTitle);
        Bitmap bitmap = posterRenderer.roundPosterBitmap();
        boolean result = false;
        // If there is no activity or no rendered bitmap, nothing is written and no toast is shown;
        // control falls through to the failure report below.
        if (activity != null && bitmap != null) {
            FileOutputStream stream = null;
            try {
                // The name is "shareapp_" plus the current millisecond time in lowercase hex plus
                // ".png". For example, 1700000000000 ms gives shareapp_18bcfe56800.png.
                String fileName = String.format("%s_%s%s", "shareapp", Long.toHexString(System.currentTimeMillis()),
                        ".png");
                String dirPath = ShareImageUtils.getPosterDirectory(activity);
                File dir = new File(dirPath);
                // The result of mkdirs is not checked; if the directory is still missing, opening
                // the stream below throws and the catch block handles it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dirPath, fileName);
                // Removes any existing file of the same name so the new poster replaces it.
                if (file.exists()) {
                    file.delete();
                }
                stream = new FileOutputStream(file);
                // 低于 Android 11 直接写文件，否则交由系统媒体库保存
                if (Build.VERSION.SDK_INT < 30) {
                    // PNG is lossless, so the quality value 70 does not lower the image quality.
                    // flush pushes the bytes out before the media scanner reads the file.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
                    stream.flush();
                    ShareImageUtils.scanMediaFile(file.getAbsolutePath(), activity);
                } else {
                    // On this branch nothing is written through the stream opened above; the
                    // bitmap and target file are handed to saveBitmapToMediaStore.
                    ShareImageUtils.saveBitmapToMediaStore(bitmap, file, activity);
                }
                new CustomToast(activity, "\u4fdd\u5b58\u6210\u529f", -1).show();
                result = true;
            } catch (Throwable e) {
                new CustomToast(activity, "\u4fdd\u5b58\u5931\u8d25", -1).show();
            } finally {
                // Errors while closing are ignored, because result has already been decided.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (result) {
            ShareResultHandler.handleSuccess(shareType, shareListener);
            ShareMonitorReporter.reportSuccess(channel.monitor);
        } else {
            // The listener receives ErrorFailedSavePoster and the monitor receives code 10; the
            // same report is made when activity or bitmap was null.
            ShareResultHandler.handleFailed(shareType, shareListener, ShareErrorCode.ErrorFailedSavePoster);
            ShareMonitorReporter.reportFail(channel.monitor, 10, "\u751f\u6210\u6e20\u9053\u3001\u4fdd\u5b58\u56fe\u7247\u5931\u8d25");
        }
    }
}
