/** Stand-in for the maker's share SDK WeChat cover template of type 0 (its art is not here; see CoverTemplate). */
package com.sankuai.android.share.keymodule.shareChannel.weixin.template;

import android.content.Context;

public class CoverTemplateType0 extends CoverTemplate {
    public CoverTemplateType0(Context context) {
        super(context);
    }
}
