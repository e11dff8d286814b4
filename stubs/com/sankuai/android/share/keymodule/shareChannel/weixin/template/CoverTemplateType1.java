/** Stand-in for the maker's share SDK WeChat cover template of type 1 (its art is not here; see CoverTemplate). */
package com.sankuai.android.share.keymodule.shareChannel.weixin.template;

import android.content.Context;

public class CoverTemplateType1 extends CoverTemplate {
    public CoverTemplateType1(Context context) {
        super(context);
    }
}
