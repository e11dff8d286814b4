package com.fenrevik.aiyum.page.feed;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.FeedFilterInfoDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.lang.ref.WeakReference;

/**
 * Gets the filter-frame result. Success work goes through ThreadUtil.runWhenActivityAlive with the weak
 * activity reference. Failure only logs the unwrapped message, with no retry and no UI change.
 */
public final class FeedFilterCallback implements com.sankuai.meituan.retrofit2.h<FeedFilterInfoDTO> {

    public final FeedFragment fragment;
    public final WeakReference fragmentRef;

    public FeedFilterCallback(FeedFragment fragment, WeakReference fragmentRef) {
        this.fragment = fragment;
        this.fragmentRef = fragmentRef;
    }

    @Override
    public final void onResponse(Call<FeedFilterInfoDTO> call, Response<FeedFilterInfoDTO> response) {
        ThreadUtil.runWhenActivityAlive(fragmentRef, new FeedLoadTask(this, response));
    }

    @Override
    public final void onFailure(Call<FeedFilterInfoDTO> call, Throwable t) {
        Throwable unwrapped = YumNetworkService.uniformedError(t);
        LogHelper.log("FeedFragment", new StringBuilder("获取分类数据失败: ").append(unwrapped.getMessage()).toString());
    }
}
