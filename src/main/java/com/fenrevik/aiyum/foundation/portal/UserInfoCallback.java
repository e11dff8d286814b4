/*
 * Receives the result of the openId lookup that YumPortal.dispatch starts for user links, and
 * either opens the guest page or logs the failure together with the openId.
 */
package com.fenrevik.aiyum.foundation.portal;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.h;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

public final class UserInfoCallback implements h<YumPortal.UserInfoResponse> {
    public final Context context;
    public final String openId;

    public UserInfoCallback(Context context, String openId) {
        this.context = context;
        this.openId = openId;
    }

    @Override
    public final void onFailure(Call<YumPortal.UserInfoResponse> call, Throwable t) {
        // Nothing is opened and no retry happens.
        LogHelper.log(YumPortal.YUM_PORTAL, "Query yumUserOpenId failed: " + openId + ", error: " + t.getMessage());
    }

    @Override
    public final void onResponse(Call<YumPortal.UserInfoResponse> call, Response<YumPortal.UserInfoResponse> response) {
        // These three checks are what PortalRunnable kind 0 relies on before it reads
        // body().yumUserId; the page is opened through ThreadUtil.runOnUiThread rather than
        // directly inside this callback.
        if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().yumUserId)) {
            ThreadUtil.runOnUiThread(new PortalRunnable(context, response, 0));
        } else {
            LogHelper.log(YumPortal.YUM_PORTAL, "Query yumUserOpenId failed: " + openId);
        }
    }
}
