/*
 * Routes a share outcome to the caller's callback according to its type. For an
 * AbstractShareCallback, each handler first calls reportResult, which calls onShareDone only on a
 * ShareEventCallback, and then calls onError with the channel and a status. Any other non-null
 * ShareCallback gets onResult instead, and a null callback gets nothing beyond the log line.
 */
package com.sankuai.android.share.interfaces.presenter;

import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareExtData;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.AbstractShareCallback;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareCallback.ShareStatus;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareEventCallback;
import com.sankuai.android.share.util.ShareLog;
import com.sankuai.android.share.util.ShareSession;

/**
 * @function 分享结果工具类，主要是分享成功、取消、失败时的一些统一处理
 */
public final class ShareResultHandler {

    /**
     * 分享成功时的回调处理
     */
    public static void handleSuccess(
            final ShareChannel shareType, final ShareCallback shareCallback) {
        final ShareStatus status = ShareStatus.COMPLETE;
        ShareLog.log("handleShareSuccess: shareType=" + shareType);
        // instanceof is false for null, so the else branch needs its own explicit null check.
        if (shareCallback instanceof AbstractShareCallback) {
            ShareLog.log("单渠道回调分享成功");
            // Success passes a null error code, so reportResult leaves errorCode unset.
            reportResult(shareCallback, shareType, status, null);
            ((AbstractShareCallback) shareCallback).onError(shareType, ShareStatus.COMPLETE, null);
        } else if (shareCallback != null) {
            shareCallback.onResult(shareType, status);
        }
    }

    /**
     * 分享失败时的回调处理
     */
    public static void handleFailed(
            final ShareChannel shareType,
            final ShareCallback shareCallback,
            final ShareErrorCode errorCode) {
        final ShareStatus status = ShareStatus.FAILED;
        ShareLog.log("handleShareFailed: shareType=" + shareType);
        if (shareCallback instanceof AbstractShareCallback) {
            ShareLog.log("单渠道回调分享失败");
            reportResult(shareCallback, shareType, status, errorCode);
            ((AbstractShareCallback) shareCallback).onError(shareType, status, errorCode);
        } else if (shareCallback != null) {
            shareCallback.onResult(shareType, status);
        }
    }

    /**
     * 分享取消时的回调处理
     */
    public static void handleCancel(
            final ShareChannel shareType, final ShareCallback shareCallback) {
        final ShareStatus status = ShareStatus.CANCEL;
        ShareLog.log("handleShareCancel: shareType=" + shareType);
        if (shareCallback instanceof AbstractShareCallback) {
            // reportResult is given FAILED here while onError below receives CANCEL, so the two
            // calls see different statuses for one cancel.
            reportResult(shareCallback, shareType, ShareStatus.FAILED, null);
            ((AbstractShareCallback) shareCallback).onError(shareType, status, null);
        } else if (shareCallback != null) {
            shareCallback.onResult(shareType, status);
        }
    }

    public static void reportResult(
            final ShareCallback shareCallback,
            final ShareChannel shareType,
            final ShareStatus status,
            final ShareErrorCode errorCode) {
        // Only ShareEventCallback instances get past this check; the instanceof test alone already
        // rejects null.
        if (shareCallback == null || !(shareCallback instanceof ShareEventCallback)) {
            return;
        }
        SelectShareData selectShareData = new SelectShareData();
        // shareType is dereferenced here, so a null channel throws NullPointerException for
        // ShareEventCallback receivers, while the handle methods above only log it.
        selectShareData.channelId = shareType.channelId;
        selectShareData.shareType = shareType;
        selectShareData.status = status;
        // Only a non-null code overwrites errorCode; success and cancel leave its default.
        if (errorCode != null) {
            selectShareData.errorCode = errorCode;
        }
        ShareExtData shareExtData = new ShareExtData();
        // Stamps the record with ShareSession.shareId as it is when the report is made.
        shareExtData.shareId = ShareSession.shareId;
        selectShareData.shareExtData = shareExtData;
        ((ShareEventCallback) shareCallback).onShareDone();
    }
}
