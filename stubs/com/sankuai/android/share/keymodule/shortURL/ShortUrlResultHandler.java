/** Stand-in for the share SDK's short-link outcome: shares the short URL when one came back, else the long one. */
package com.sankuai.android.share.keymodule.shortURL;

import android.text.TextUtils;
import com.sankuai.android.share.common.bean.ShortUrlCallbackBean;
import com.sankuai.android.share.keymodule.ShareProcessor;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlBean;

public final class ShortUrlResultHandler {
    private ShortUrlResultHandler() {
    }

    public static void handleResult(boolean responded, ShortUrlCallbackBean bean, ShareProcessor processor) {
        if (bean == null) {
            return;
        }
        if (responded && bean.data != null && bean.response != null
                && bean.response.body() instanceof ShareShortUrlBean) {
            String shortUrl = ((ShareShortUrlBean) bean.response.body()).shortUrl;
            if (!TextUtils.isEmpty(shortUrl)) {
                bean.data.setUrl(shortUrl);
            }
        }
        if (processor != null) {
            processor.process(bean.context, bean.channelType, bean.data, bean.listener);
        }
    }
}
