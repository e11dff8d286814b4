/*
 * Base callback with an empty onResult. ShareResultHandler delivers success, failure and cancel to
 * subclasses through onError, with an error code that may be null.
 */
package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.constant.ShareErrorCode;

/**
 * @function 分享回调
 */
public abstract class AbstractShareCallback implements ShareCallback {

    @Override
    public void onResult(final ShareChannel shareType, final ShareStatus status) {
    }

    public abstract void onError(
            ShareChannel channel,
            ShareStatus status,
            final ShareErrorCode shareErrorCode);
}
