/*
 * Runs after a nickname update returns: when the response has a body, it shows the new nickname in
 * the screen's row, refreshes the cached account info, and shows a success toast and log line.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.app.Activity;
import android.widget.Toast;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

public final class NicknameSuccessAction implements ThreadUtil.ActivityCallback {
    public final BioUpdateRetryCallback callback;
    public final Response response;
    public final String nickname;

    public NicknameSuccessAction(BioUpdateRetryCallback bioUpdateRetryCallback, Response response, String str) {
        this.callback = bioUpdateRetryCallback;
        this.response = response;
        this.nickname = str;
    }

    @Override // com.fenrevik.aiyum.foundation.executor.ThreadUtil.ActivityCallback
    public final void onActivity(Activity activity) {
        BioUpdateRetryCallback bioUpdateRetryCallback = this.callback;
        Response response = this.response;
        String str = this.nickname;
        // A null body changes nothing and shows no toast.
        if (response.body() != null) {
            // Writes through the callback's activity rather than the activity argument, and needs
            // onCreate to have created nicknameView.
            bioUpdateRetryCallback.activity.nicknameView.setText(str);
            AccountManager.INSTANCE.refreshUserInfo();
            Toast.makeText(activity, "更新昵称成功", Toast.LENGTH_SHORT).show();
            LogHelper.log("YumEditPersonalInfo", "更新昵称成功: " + str);
        }
    }
}
