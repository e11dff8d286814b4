/** Stand-in for the maker's share SDK ShareChannelConfig: the config of one custom share button. */
package com.sankuai.android.share.util;

import com.sankuai.android.share.bean.PTCustomConfig;

import java.io.Serializable;
import java.util.HashMap;

public class ShareChannelConfig implements Serializable {
    public String type;
    public String title;
    public String icon;
    public HashMap<String, String> extraParams;
    public PTCustomConfig ptConfig;
}
