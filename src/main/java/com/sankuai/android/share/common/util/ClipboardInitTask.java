/*
 * Holds one pending copy request until ClipboardHelper reports that it is ready.
 * ShareInitRegistry.register creates each instance and registers it with ClipboardHelper.
 */
package com.sankuai.android.share.common.util;

import com.sankuai.android.share.util.ShareLog;

public final class ClipboardInitTask implements com.meituan.android.clipboard.ClipboardHelper.InitReadyCallback {
    public final ShareInitRegistry.InitListener callback;
    public final String label;
    public final String content;
    public final String key;

    @Override
    public final void onInitReady() {
        ShareInitRegistry.InitListener callback = this.callback;
        String label = this.label;
        String content = this.content;
        String key = this.key;
        ShareLog.log("copyText-\u526a\u5207\u677f\u521d\u59cb\u5316\u6210\u529f");
        // Copies content under label once initialization has finished, and wraps the listener in
        // ClipboardInitCallback so that the outcome of this copy reaches the caller's
        // InitListener.
        com.meituan.android.clipboard.ClipboardHelper.copyText(key, label, content, key, new ClipboardInitCallback(callback));
    }

    public ClipboardInitTask(final ShareInitRegistry.InitListener callback, final String label, final String content, final String key) {
        super();
        this.callback = callback;
        this.label = label;
        this.content = content;
        this.key = key;
    }
}
