/*
 * Saves the personalization switch every time it changes. It logs the new state, then POSTs the
 * state through PrivacySettingsService with a PrivacySaveCallback that holds only a weak activity
 * reference. Each change sends its own request, and the outcome is only logged.
 */
package com.fenrevik.aiyum.page.setting;

import android.widget.CompoundButton;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

public final class PrivacySwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrivacySettingsActivity activity = this.activity;
        int defaultValue = PrivacySettingsActivity.DEFAULT_VALUE;
        Objects.requireNonNull(activity);
        LogHelper.log(
                "PrivacySettingsActivity",
                new StringBuilder().append("通知设置已更新: ").append(isChecked ? "开启" : "关闭").toString()
        );

        WeakReference weakRef = new WeakReference<>(activity);
        PrivacySettingsActivity.PrivacySettingsService service =
                YumNetworkService.create(PrivacySettingsActivity.PrivacySettingsService.class);
        // The body maps enable to the new state: switching on sends {"enable": true}, and
        // switching off sends {"enable": false}.
        HashMap<String, Boolean> body = new HashMap<>();
        body.put("enable", isChecked);
        service.savePrivacySettings(body).enqueue(new PrivacySaveCallback(weakRef));
    }

    public final PrivacySettingsActivity activity;

    public PrivacySwitchListener(PrivacySettingsActivity activity) {
        this.activity = activity;
    }
}
