/*
 * Click listener that forwards a tap to MediaAPI.chooseMediaFromSource with the value 1, passing
 * the context and parameters captured at construction; the clicked view is ignored.
 */
package com.meituan.msi.api.video;

import android.view.View;

import com.meituan.msi.bean.MsiContext;

public final class VideoChooseClickListener implements View.OnClickListener {

    public final MediaAPI api;
    public final MsiContext context;
    public final ChooseMediaParam param;

    @Override
    public final void onClick(View view) {
        api.chooseMediaFromSource(context, 1, param);
    }

    public VideoChooseClickListener(MediaAPI api, MsiContext context, ChooseMediaParam param) {
        this.api = api;
        this.context = context;
        this.param = param;
    }
}
