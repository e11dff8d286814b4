/*
 * Adapts the clipboard library's result callback to a ShareInitRegistry.InitListener: success is
 * forwarded as is, and failure is forwarded without its numeric code or exception.
 */
package com.sankuai.android.share.common.util;

public final class ClipboardInitCallback implements com.meituan.android.clipboard.ClipboardCallback {
    public final ShareInitRegistry.InitListener callback;

    @Override
    public final void onFail(final int n, final Exception ex) {
        this.callback.onFail();
    }

    @Override
    public final void onSuccess() {
        this.callback.onSuccess();
    }

    public ClipboardInitCallback(final ShareInitRegistry.InitListener callback) {
        super();
        this.callback = callback;
    }
}
