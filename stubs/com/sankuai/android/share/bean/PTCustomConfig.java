/** Stand-in for the maker's share SDK PTCustomConfig: a per-channel bubble and jump link. */
package com.sankuai.android.share.bean;

import android.text.TextUtils;

public class PTCustomConfig implements java.io.Serializable {
    public String cateId;
    public String channel;
    public String bubble;
    public String jumpUrl;

    public boolean isValid() {
        return !TextUtils.isEmpty(channel);
    }

    public boolean isBubbleValid() {
        return !TextUtils.isEmpty(bubble);
    }
}
