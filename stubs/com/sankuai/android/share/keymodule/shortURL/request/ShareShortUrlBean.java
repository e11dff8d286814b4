/** Stand-in for the share SDK's short-link answer: the short URL the service returns. */
package com.sankuai.android.share.keymodule.shortURL.request;

public class ShareShortUrlBean {
    public int code;
    public String shortUrl;
}
