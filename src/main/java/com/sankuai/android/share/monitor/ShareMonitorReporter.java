/*
 * Sends share outcomes to SkyeyeMonitorProvider under biz_share, keyed by the monitor's event name
 * plus a _success, _fail or _cancel suffix. Success sends no parameters; failure and cancel add
 * the description and buildParams with the current page name. Each method does nothing for a null
 * monitor.
 */
package com.sankuai.android.share.monitor;

import com.meituan.android.base.share.SharePageHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

import java.util.Map;

/**
 * 用于上报分享结果：成功、失败、取消
 */
public final class ShareMonitorReporter {

    /**
     * 成功
     */
    public static void reportSuccess(final ShareMonitor shareMonitor) {
        if (shareMonitor != null) {
            // For a CopyShareMonitor this sends share_copy_response together with
            // share_copy_response_success.
            SkyeyeMonitorProvider.reportEvent("biz_share", shareMonitor.getEventName(), shareMonitor.getEventName() + "_success", null);
        }
    }

    /**
     * 失败
     */
    public static void reportFail(final ShareMonitor shareMonitor, final int errorCode, final String errorMsg) {
        if (shareMonitor != null) {
            final Map<String, Object> failParams = shareMonitor.buildParams(SharePageHelper.getPageName(), errorCode, errorMsg);
            SkyeyeMonitorProvider.reportEventWithDescribe("biz_share", shareMonitor.getEventName(), (shareMonitor.getEventName() + "_fail"), shareMonitor.getDescription(), failParams);
        }
    }

    /**
     * 取消
     */
    public static void reportCancel(final ShareMonitor shareMonitor, final int errorCode, final String errorMsg) {
        if (shareMonitor != null) {
            // Cancel builds the same parameters as failure, so only the suffix tells the two
            // apart.
            final Map<String, Object> cancelParams = shareMonitor.buildParams(SharePageHelper.getPageName(), errorCode, errorMsg);
            SkyeyeMonitorProvider.reportEventWithDescribe("biz_share", shareMonitor.getEventName(), (shareMonitor.getEventName() + "_cancel"), shareMonitor.getDescription(), cancelParams);
        }
    }

    /**
     * 数据错误，错误码1
     */
    public static void reportDataError(final ShareMonitor shareMonitor) {
        // Data errors go through reportFail, so they show up as _fail events carrying code 1.
        reportFail(shareMonitor, 1, "数据为空或类型不匹配");
    }

    /**
     * 未安装对应App，错误码2
     */
    public static void reportNotInstalled(final ShareMonitor shareMonitor) {
        // Code 2 keeps missing-app failures apart from data errors within the error string.
        reportFail(shareMonitor, 2, "未安装对应途径App");
    }
}
