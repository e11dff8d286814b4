package com.fenrevik.aiyum.page.recommender;

import android.text.TextUtils;
import android.view.View;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.h;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.RecommendFrameDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

/**
 * The recommender page's frame: its slogan becomes the header icon's description, and a tap on
 * the icon opens the rules page.
 */
public final class RecommenderFrameCallback implements h<RecommendFrameDTO> {
    public final RecommenderFragment fragment;

    public RecommenderFrameCallback(RecommenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<RecommendFrameDTO> call, Response<RecommendFrameDTO> response) {
        RecommendFrameDTO frame = response.body();
        RecommenderAdapter adapter = fragment.adapter;
        if (frame == null || adapter == null || adapter.headerView == null) {
            return;
        }
        View icon = adapter.headerView.findViewById(R.id.remoend_right_icon);
        if (icon == null) {
            return;
        }
        icon.setContentDescription(frame.slogan);
        String ruleUrl = frame.ruleUrl;
        if (!TextUtils.isEmpty(ruleUrl)) {
            icon.setOnClickListener(v -> YumPortal.openUrl(v.getContext(), ruleUrl));
        }
    }

    @Override
    public void onFailure(Call<RecommendFrameDTO> call, Throwable t) {
        LogHelper.log("RecommenderFragment", "frame failed: " + t.getMessage());
    }
}
