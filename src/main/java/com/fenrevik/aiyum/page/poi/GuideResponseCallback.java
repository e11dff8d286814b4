/*
 * Callback for the guide pre-request. Failures are only logged. Responses are wrapped in an
 * ActivityResultTask and handed to ThreadUtil.runWhenActivityAlive along with a weak reference to
 * the activity.
 */
package com.fenrevik.aiyum.page.poi;

import android.util.Log;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.page.poi.dto.PoiGuideInfoDTO;

/**
 * 找店指引预请求回调 - 将响应交给主线程处理
 */
public final class GuideResponseCallback implements com.sankuai.meituan.retrofit2.h<PoiGuideInfoDTO> {
    public final PoiNavigationActivity activity;

    public GuideResponseCallback(PoiNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call<PoiGuideInfoDTO> call, Throwable throwable) {
        StringBuilder append = new StringBuilder("找店指引预请求失败: ");
        // A null message is appended as the text "null", and the throwable itself is passed to
        // Log.e so its stack trace is logged.
        Log.e("PoiNavigationActivity", append + throwable.getMessage(), throwable);
    }

    @Override
    public final void onResponse(Call<PoiGuideInfoDTO> call, Response<PoiGuideInfoDTO> response) {
        // Every response, successful or not, goes to the activity on the main thread, so the body is
        // read there.
        ThreadUtil.runWhenActivityAlive(new java.lang.ref.WeakReference<>(this.activity), new com.fenrevik.aiyum.page.me.ActivityResultTask(response, 1));
    }
}
