/*
 * Completion callback for ShareActivityTracker that resumes a pending share once it fires. It
 * picks the processor for the channel, makes sure the share bean carries a share key, then hands
 * everything to ProcessUrlHandler, which processes the URL and dispatches to the channel.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.ShareProcessor;
import com.sankuai.android.share.keymodule.ShareProcessorFactory;
import com.sankuai.android.share.keymodule.processURL.ProcessUrlHandler;
import com.sankuai.android.share.util.ShareActivityTracker;
import com.sankuai.android.share.util.ShareConstants;

public final class ShareCompletionListener implements ShareActivityTracker.CompletionCallback {

    public final Context context;
    public final ShareChannel channel;
    public final ShareBaseBean shareBean;
    public final ShareCallback callback;

    public ShareCompletionListener(Context context, ShareChannel channel, ShareBaseBean shareBean, ShareCallback callback) {
        this.context = context;
        this.channel = channel;
        this.shareBean = shareBean;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        // Created before the key check, so an unmapped channel throws from the factory and the
        // bean keeps its empty key.
        ShareProcessor processor = ShareProcessorFactory.createProcessor(channel);
        if (TextUtils.isEmpty(shareBean.getShareKey())) {
            // Only fills a missing key; an existing key is kept, so URL building further on reuses
            // it.
            shareBean.setShareKey(ShareConstants.generateId(4));
        }
        // 处理URL后分发到对应渠道
        ProcessUrlHandler.process(context, channel, shareBean, callback, processor);
    }
}
