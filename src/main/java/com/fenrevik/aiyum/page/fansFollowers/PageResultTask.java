package com.fenrevik.aiyum.page.fansFollowers;

import androidx.annotation.NonNull;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.network.PagedResponse;

import java.util.List;

/**
 * Puts one page of users into the list (replacing it on a refresh), on the main thread while the
 * fragment is still there. A failed response is reported as a load failure.
 */
public final class PageResultTask implements ThreadUtil.FragmentCallback<FansFollowersListFragment> {
    public final Response<PagedResponse<UserInfoDTO>> response;
    public final boolean refresh;

    public PageResultTask(Response<PagedResponse<UserInfoDTO>> response, boolean refresh) {
        this.response = response;
        this.refresh = refresh;
    }

    @Override
    public void onFragment(@NonNull FansFollowersListFragment fragment) {
        PagedResponse<UserInfoDTO> body = response.body();
        if (body == null) {
            FansFollowersListFragment.onLoadFailed(fragment, "empty response");
            return;
        }
        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.setRefreshing(false);
        }
        if (refresh) {
            fragment.items.clear();
        }
        List<UserInfoDTO> page = body.data;
        if (page != null) {
            fragment.items.addAll(page);
        }
        if (fragment.adapter != null) {
            fragment.adapter.followerCount = fragment.pageManager.totalCount();
            fragment.adapter.setHasMore(fragment.pageManager.hasMore());
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
