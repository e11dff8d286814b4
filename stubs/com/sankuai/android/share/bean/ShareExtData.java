/** Stand-in for the maker's share SDK ShareExtData: extra data reported with a share result. */
package com.sankuai.android.share.bean;

import java.io.Serializable;

public class ShareExtData implements Serializable {
    public String shareId;
    public String status;
}
