/** Stand-in for the maker's share SDK: takes a rendered WeChat cover and shares the task with it (without one when rendering failed). */
package com.sankuai.android.share.action;

import android.graphics.Bitmap;

import com.sankuai.android.share.keymodule.shareChannel.weixin.template.CoverTemplate;

public class WeixinTemplateCallback implements CoverTemplate.RenderCallback {
    public final WeixinShareTask task;

    public WeixinTemplateCallback(WeixinShareTask task) {
        this.task = task;
    }

    @Override
    public void onRendered(Bitmap cover) {
        task.shareWithImage(cover);
    }
}
