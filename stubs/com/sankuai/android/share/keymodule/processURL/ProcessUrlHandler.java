/** Stand-in for the share SDK's URL step: hands the bean, URL as given, to the channel's processor. */
package com.sankuai.android.share.keymodule.processURL;

import android.content.Context;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.ShareProcessor;

public final class ProcessUrlHandler {
    private ProcessUrlHandler() {
    }

    public static void process(Context context, ShareChannel channel, ShareBaseBean bean, ShareCallback callback,
            ShareProcessor processor) {
        if (processor != null) {
            processor.process(context, channel, bean, callback);
        }
    }
}
