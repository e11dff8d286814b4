/*
 * Logs the outcome of a privacy save based on the HTTP status alone; the CommonResultDTO body is
 * never read.
 */
package com.fenrevik.aiyum.page.setting;

import android.app.Activity;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

public final class PrivacySaveResponseAction implements ThreadUtil.ActivityCallback {
    @Override
    public final void onActivity(Activity activity) {
        Response response = this.response;
        PrivacySettingsActivity privacyActivity = (PrivacySettingsActivity) activity;
        // isSuccessful covers 2xx codes; any other code is appended to the log, so a 500 logs
        // 隐私设置保存失败: 500. In both cases the switch stays as the user set it.
        if (response.isSuccessful()) {
            LogHelper.log("PrivacySettingsActivity", "隐私设置保存成功");
        } else {
            LogHelper.log(
                    "PrivacySettingsActivity",
                    new StringBuilder("隐私设置保存失败: ").append(response.code()).toString()
            );
        }
    }

    public final Response response;

    public PrivacySaveResponseAction(Response response) {
        this.response = response;
    }
}
