/** Stand-in for the maker's JS bridge mtShare parameters. */
package com.meituan.msi.addapter.share;

import android.graphics.Bitmap;
import com.google.gson.JsonObject;

public class MTShareParam {
    public int type;
    public String channel;
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String cid;
    public JsonObject extraParameters;
    public String wxTimeLineTitle;
    public SharePosterConfig posterConfig;
    public String appId;
    public String path;
    public Bitmap localImage;
    public String btnText;
    public String shareSource;
    public int shareTemplate;
    public MTShareTemplateConfig shareTemplateConfig;
    public boolean withShareTicket;
    public int shareMiniProgramType;
}
