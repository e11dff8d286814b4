/*
 * Handles the POI top-image response for YumWishSavedTipDialog, passing the first entry's picUrl,
 * the dialog context and the dialog's topImage view to a Picasso call chain.
 */
package com.fenrevik.aiyum.feature.dialog;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.squareup.picasso.Picasso;
import com.fenrevik.aiyum.data.PoiTopImgDTO;

import java.util.List;

public final class TopImageCallback implements com.sankuai.meituan.retrofit2.h<List<PoiTopImgDTO>> {
    public final YumWishSavedTipDialog dialog;

    public TopImageCallback(YumWishSavedTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(Call<List<PoiTopImgDTO>> call,
                 Response<List<PoiTopImgDTO>> response) {
        // An unsuccessful response, a null or empty list, or a null first entry leaves the image
        // view as it was.
        if (response.isSuccessful()) {
            List<PoiTopImgDTO> list = response.body();
            if (list != null && !list.isEmpty()) {
                PoiTopImgDTO topImg = list.get(0);
                if (topImg != null) {
                    String picUrl = topImg.picUrl;
                    Picasso.m(dialog.context)
                            .k(picUrl)
                            .l(dialog.topImage);
                }
            }
        }
    }

    /**
     * Failures are ignored, so the card stays without a POI image.
     */
    @Override
    public final void onFailure(Call<List<PoiTopImgDTO>> call, Throwable t) {
    }

}
