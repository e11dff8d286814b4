/*
 * Container settings for the web activity: the URL parameter name and the scheme come from
 * Mark.props(), and the title bar is shown when a page load reports an error.
 */
package com.fenrevik.aiyum.app;

import com.meituan.mark.baseline.Mark;
import com.sankuai.titans.protocol.services.IContainerAdapter;

public final class YumWebContainerAdapter extends IContainerAdapter {
    @Override
    public final String h5UrlParameterName(){
        return Mark.props().knbUrlParameterKey();
    }

    @Override
    public final boolean isShowTitleBarOnReceivedError(){
        return true;
    }

    @Override
    public final String scheme(){
        return Mark.props().knbHostScheme();
    }
}
