/*
 * Runs a deferred result against a live Activity, and the kind value decides how the payload is
 * read. Kind 0 takes a recognition result from an album image and passes its b text to
 * ScanQRCodeActivity.handleScanResult, or shows a not-found toast when that result or text is
 * missing. Any other kind treats the payload as a Response carrying PoiGuideInfoDTO and updates
 * the name-bubble state of PoiNavigationActivity. ScanQRCodeActivity.DecodeCallback builds kind 0
 * and hands the task, together with a weak page reference, to ThreadUtil.runWhenActivityAlive.
 */
package com.fenrevik.aiyum.page.me;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;
import com.fenrevik.aiyum.page.poi.dto.PoiGuideInfoDTO;

import java.util.List;

public final class ActivityResultTask implements ThreadUtil.ActivityCallback {
    /**
     * Picks the branch in onActivity: 0 reads the payload as an album decode result, and any other
     * value reads it as a guide-info Response.
     */
    public final int kind;
    public final Object payload;

    public ActivityResultTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onActivity(Activity activity) {
        switch (kind) {
            case 0: {
                com.meituan.android.edfu.mbar.util.j result = (com.meituan.android.edfu.mbar.util.j) this.payload;
                // The payload cast and the activity cast both rely on the kind matching the
                // caller. A kind-0 task run against anything other than a ScanQRCodeActivity
                // throws ClassCastException.
                ScanQRCodeActivity scanActivity = (ScanQRCodeActivity) activity;
                if (result != null && !TextUtils.isEmpty(result.b)) {
                    Log.i("ScanQRCodeActivity", new StringBuilder("图片识别成功: ")
                            .append(result.b).toString());

                    String text = result.b;
                    scanActivity.handleScanResult(text);
                } else {
                    LogHelper.log("ScanQRCodeActivity",
                            "图片识别失败，未找到二维码");

                    scanActivity.showToast("未在图片中找到二维码");
                }
                break;
            }
            default: {
                Response response =
                        (Response) this.payload;
                PoiNavigationActivity navActivity =
                        (PoiNavigationActivity) activity;
                // A failed response or a null body skips all of the following, so showNameBubble
                // and guideInfo keep their previous values.
                if (response.isSuccessful() && response.body() != null) {
                    PoiGuideInfoDTO guideInfoDto = (PoiGuideInfoDTO) response.body();

                    List<String> headImgs = guideInfoDto.headImgs;
                    // The bubble is turned on only when the body has at least one head image and
                    // at least one review. For example, two images with an empty review list fall
                    // through and set showNameBubble to false.
                    if (headImgs != null && !headImgs.isEmpty()) {
                        List<PoiGuideInfoDTO.GuideReviewDTO> reviews = guideInfoDto.reviews;
                        if (reviews != null && !reviews.isEmpty()) {

                            navActivity.showNameBubble = true;
                            navActivity.guideInfo = guideInfoDto;

                            // The marker is redrawn only if it already exists. Otherwise only the
                            // stored flag and guideInfo change.
                            if (navActivity.destinationMarker != null) {
                                navActivity.refreshDestinationMarker(false);
                            }

                            return;
                        }
                    }

                    navActivity.showNameBubble = false;
                }
                break;
            }
        }
    }
}
