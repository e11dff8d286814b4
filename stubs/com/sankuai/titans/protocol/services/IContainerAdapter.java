/** Stand-in for the maker's Titans web container: per-activity settings of a container page. */
package com.sankuai.titans.protocol.services;

public abstract class IContainerAdapter {
    /** Query parameter of the page link that carries the URL to load. */
    public String h5UrlParameterName() {
        return "url";
    }

    public boolean isShowTitleBarOnReceivedError() {
        return false;
    }

    public String scheme() {
        return null;
    }
}
