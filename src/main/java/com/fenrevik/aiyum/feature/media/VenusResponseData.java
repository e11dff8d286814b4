package com.fenrevik.aiyum.feature.media;

import androidx.annotation.Keep;

@Keep
public class VenusResponseData {
    public String originalLink;
    public Integer width;
    public Integer height;

    /**
     * 取上传后的公网 URL：把 originalLink 的 http 统一升级到 https
     */
    public String processedLink() {
        return originalLink.replace("http://", "https://");
    }
}
