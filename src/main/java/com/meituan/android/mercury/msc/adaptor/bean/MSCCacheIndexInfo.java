/*
 * Pairs an app id and publish id with a long getTime value, all public and set through the
 * constructor.
 */
package com.meituan.android.mercury.msc.adaptor.bean;

import androidx.annotation.Keep;

@Keep
public class MSCCacheIndexInfo {

    public String appId;

    public String publishId;

    public long getTime;

    public MSCCacheIndexInfo(String appId, String publishId, long getTime) {
        this.appId = appId;
        this.publishId = publishId;
        this.getTime = getTime;
    }
}
