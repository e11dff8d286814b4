/** Stand-in for the maker's JS bridge share adapter: answers a share call with the channel's outcome (done; failed 20001; cancelled 10017). */
package com.meituan.msi.addapter.share;

import com.meituan.msi.api.ApiCallback2;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiCustomContext;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

public final class ShareResultListener implements ShareCallback {
    private final ApiCallback2 callback;
    private final MTShareParam shareParam;
    private final MsiCustomContext context;

    public ShareResultListener(ApiCallback2 callback, MTShareParam shareParam, MsiCustomContext context) {
        this.callback = callback;
        this.shareParam = shareParam;
        this.context = context;
    }

    @Override
    public void onResult(ShareChannel shareType, ShareStatus status) {
        answer(callback, context, status);
    }

    static void answer(ApiCallback2 callback, MsiCustomContext context, ShareStatus status) {
        if (status == ShareStatus.COMPLETE) {
            callback.onSuccess(new MTShareResponse());
        } else if (status == ShareStatus.CANCEL) {
            context.onError(500, "cancel", MsiErrors.commonError(10017));
        } else {
            context.onError(500, "failed", MsiErrors.apiError(20001));
        }
    }
}
