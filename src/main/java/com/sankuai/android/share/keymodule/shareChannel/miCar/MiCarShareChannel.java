package com.sankuai.android.share.keymodule.shareChannel.miCar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.android.share.ShareResources;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.BaseShareProcessor;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareLog;
import com.sankuai.meituan.android.ui.widget.CustomToast;

public final class MiCarShareChannel extends BaseShareProcessor {
    @Override
    public final void process(Context context, ShareChannel shareChannel, ShareBaseBean shareBaseBean,
            ShareCallback shareCallback) {
        // Both the not-found path and the exception path report this same code, so a failure while
        // launching is also reported as Uninstalled.
        ShareErrorCode shareErrorCode = ShareErrorCode.Uninstalled;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        // The target app starts in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Fall back to the general content when no MiCar specific content is set
        boolean isEmpty = TextUtils.isEmpty(shareBaseBean.getMiCarContent());
        StringBuilder sb = new StringBuilder();
        sb.append("micar://www.micar.com/car/map/poi?source=MT&content=");
        // Uri.encode escapes the text as a single query value, so content "a b" yields
        // ...content=a%20b, and characters such as & cannot split the query.
        sb.append(Uri.encode(isEmpty ? shareBaseBean.getContent() : shareBaseBean.getMiCarContent()));
        intent.setData(Uri.parse(sb.toString()));
        try {
            // With flags 0, any resolving activity counts. An empty list means no app handles the
            // micar scheme, and that is treated as not installed.
            if (packageManager.queryIntentActivities(intent, 0).size() > 0) {
                context.startActivity(intent);
                new CustomToast((Activity) context, context.getString(ShareResources.share_success), -1).show();
                // The success handler is given ShareChannel.MICAR, while the report and both
                // failure paths use the channel passed in.
                ShareResultHandler.handleSuccess(ShareChannel.MICAR, shareCallback);
                ChannelUtils.reportShareResult(context, shareChannel, shareBaseBean, null);
                ShareLog.log("Micar share success, turn to new app.");
                return;
            }
            new CustomToast((Activity) context, context.getString(ShareResources.share_fail), -1).show();
            ShareResultHandler.handleFailed(shareChannel, shareCallback, shareErrorCode);
            ChannelUtils.reportShareResult(context, shareChannel, shareBaseBean, shareErrorCode);
            ShareLog.log("Micar share failed, app not found");
        } catch (Exception e) {
            new CustomToast((Activity) context, context.getString(ShareResources.share_fail), -1).show();
            ShareResultHandler.handleFailed(shareChannel, shareCallback, shareErrorCode);
            ChannelUtils.reportShareResult(context, shareChannel, shareBaseBean, shareErrorCode);
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("Micar share failed, exception: message=");
            logBuilder.append(e.getMessage());
            logBuilder.append(" cause=");
            logBuilder.append(e.getCause());
            ShareLog.log(logBuilder.toString());
        }
    }
}
