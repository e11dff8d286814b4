/*
 * Applies the fetched privacy setting once any HTTP response arrives. It always hides the loading
 * overlay and shows the content. It then sets the switch from the body's enable flag when the
 * response succeeded and has a body; otherwise it logs a server failure.
 */
package com.fenrevik.aiyum.page.setting;

import android.app.Activity;
import android.view.View;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

public final class PrivacyLoadSuccessAction implements ThreadUtil.ActivityCallback {
    @Override
    public final void onActivity(Activity activity) {
        Response response = this.response;
        PrivacySettingsActivity privacyActivity = (PrivacySettingsActivity) activity;
        privacyActivity.loadingView.hide();
        privacyActivity.contentLayout.setVisibility(View.VISIBLE);
        // Non-2xx responses also reach this action, so both checks are needed, and in that case
        // the switch stays off. setChecked fires the PrivacySwitchListener whenever the value
        // changes, so loading true also posts that value back to the server.
        if (response.isSuccessful() && response.body() != null) {
            boolean enable = ((PrivacySettingsActivity.PrivacySettingsDTO) response.body()).enable;
            privacyActivity.privacySwitch.setChecked(enable);
            LogHelper.log(
                    "PrivacySettingsActivity",
                    new StringBuilder().append("从服务器加载隐私设置成功: ").append(enable).toString()
            );
        } else {
            LogHelper.log("PrivacySettingsActivity", "服务器响应失败");
        }
    }

    public final Response response;

    public PrivacyLoadSuccessAction(Response response) {
        this.response = response;
    }
}
