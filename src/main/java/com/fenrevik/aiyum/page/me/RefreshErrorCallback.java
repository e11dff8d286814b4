/*
 * Runs on the Me page after a refresh attempt. It stops the pull-to-refresh spinner in every case.
 * When an error is present it also shows a toast, clears the tab at pageIndex and logs the failure
 * with its stack trace. A null error only stops the spinner.
 */
package com.fenrevik.aiyum.page.me;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.util.Collections;

final class RefreshErrorCallback implements ThreadUtil.FragmentCallback {
    private final Throwable error;
    private final int pageIndex;

    RefreshErrorCallback(Throwable error, int pageIndex) {
        super();
        this.error = error;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onFragment(Fragment fragment) {
        Throwable error = this.error;
        int pageIndex = this.pageIndex;
        MeFragment page = (MeFragment) fragment;
        page.refreshLayout.setRefreshing(false);

        if (error != null) {
            // The error is normalized first: a business error shows its own message, and any other
            // kind shows a generic network-error text.
            Throwable uniformed = YumNetworkService.uniformedError(error);
            if (uniformed instanceof YumNetworkService.BusinessError) {
                page.showToast(uniformed.getMessage());
            } else {
                page.showToast("网络异常，请稍候重试。");
            }
            // Giving the tab an empty list clears its rows after a failed refresh.
            page.tabController.updateTabData(Collections.emptyList(), pageIndex);
            Log.e("MeFragment",
                    "刷新数据失败: " + error.getMessage(), error);
        }
    }
}
