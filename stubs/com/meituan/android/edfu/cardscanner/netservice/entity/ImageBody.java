/** Stand-in for the maker's card-scanner SDK: the picture of a recognition request, as Base64 content or a URL. */
package com.meituan.android.edfu.cardscanner.netservice.entity;

public class ImageBody {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
