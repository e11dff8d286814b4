/** Stand-in for the maker's JS bridge share adapter: answers a password share call with the channel's outcome, as ShareResultListener does. */
package com.meituan.msi.addapter.share;

import com.meituan.msi.api.ApiCallback2;
import com.meituan.msi.bean.MsiCustomContext;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

public final class PasswordShareListener implements ShareCallback {
    private final MsiCustomContext context;
    private final MTShareParam shareParam;
    private final ApiCallback2 callback;

    public PasswordShareListener(MsiCustomContext context, MTShareParam shareParam, ApiCallback2 callback) {
        this.context = context;
        this.shareParam = shareParam;
        this.callback = callback;
    }

    @Override
    public void onResult(ShareChannel shareType, ShareStatus status) {
        ShareResultListener.answer(callback, context, status);
    }
}
