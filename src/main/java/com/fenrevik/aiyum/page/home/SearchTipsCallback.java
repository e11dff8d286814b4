/*
 * Receives search startup data for the home page and hands the first tip's keyword to the UI
 * thread. A failed call is only logged, and a response to a cancelled call is ignored. Otherwise
 * the keyword comes from the first search tip, or is null if the response failed, had no body or
 * had no tips. An ActionRunnable with action 1 then runs on the fragment's activity, which is
 * skipped if the fragment has no activity.
 */
package com.fenrevik.aiyum.page.home;

import android.app.Activity;
import android.util.Log;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.h;
import com.fenrevik.aiyum.data.search.SearchStartupDTO;
import com.fenrevik.aiyum.data.search.SearchTipsDTO;
import com.fenrevik.aiyum.feature.dialog.ActionRunnable;

import java.util.List;

public final class SearchTipsCallback implements h<SearchStartupDTO> {
    public final HomeFeedFragment fragment;

    public SearchTipsCallback(HomeFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<SearchStartupDTO> call, Throwable th) {
        Log.e("HomeFragment",
                "获取首页搜索提示失败: " + th.getMessage(),
                th);
    }

    @Override
    public void onResponse(Call<SearchStartupDTO> call, Response<SearchStartupDTO> response) {
        if (call.isCanceled()) {
            return;
        }
        SearchStartupDTO searchStartupDTO = response.isSuccessful() ? response.body() : null;
        List<SearchTipsDTO> searchTips = searchStartupDTO != null ? searchStartupDTO.getSearchTips() : null;
        String keyword = (searchTips != null && !searchTips.isEmpty()) ? searchTips.get(0).getKeyword() : null;
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ActionRunnable(this, call, keyword, 1));
    }
}
