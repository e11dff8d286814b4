/*
 * Click listener like VideoChooseClickListener, except that it passes the value 2 to
 * MediaAPI.chooseMediaFromSource, reusing the API, context and parameters fixed at construction;
 * the clicked view is not used.
 */
package com.meituan.msi.api.video;

import android.view.View;

import com.meituan.msi.bean.MsiContext;

public final class VideoChooseModeTwoClickListener implements View.OnClickListener {

    public final MediaAPI api;
    public final MsiContext context;
    public final ChooseMediaParam param;

    @Override
    public final void onClick(View view) {
        api.chooseMediaFromSource(context, 2, param);
    }

    public VideoChooseModeTwoClickListener(MediaAPI api, MsiContext context,
                                           ChooseMediaParam param) {
        this.api = api;
        this.context = context;
        this.param = param;
    }
}
