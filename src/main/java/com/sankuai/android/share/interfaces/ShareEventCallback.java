/*
 * Callback whose onError is final and empty. ShareResultHandler.reportResult calls onShareDone on
 * instances of it before the handler calls onError.
 */
package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.constant.ShareErrorCode;

public abstract class ShareEventCallback extends AbstractShareCallback {

    @Override
    public final void onError(
            final ShareChannel shareChannel,
            final ShareStatus shareStatus,
            final ShareErrorCode shareErrorCode) {
    }

    public abstract void onShareDone();
}
