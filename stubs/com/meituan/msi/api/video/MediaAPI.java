/** Stand-in for the maker's chooseMedia API: this host has no camera or album picker for the bridge, so a choice from either source answers that it is unavailable. */
package com.meituan.msi.api.video;

import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

public class MediaAPI implements IMsiApi {
    /** source 1: album, 2: camera. */
    public void chooseMediaFromSource(MsiContext context, int source, ChooseMediaParam param) {
        context.onError(500, (source == 2 ? "camera" : "album") + " is not available in this app",
                MsiErrors.apiError(20001));
    }
}
