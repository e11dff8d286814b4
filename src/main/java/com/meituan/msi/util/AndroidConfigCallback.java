/*
 * Receives the Android config JSON and parses it with AndroidConfig's Gson. It replaces
 * AndroidConfig.config only when parsing yields a bean, so a failed fetch, empty text or parse
 * error leaves the previous bean in place.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.api.audio.AudioHelper;
import com.meituan.msi.log.MsiLog;

public final class AndroidConfigCallback implements HornCallback {
  public final void onChanged(boolean result, String config) {
    // Logs the raw config text on every call, including failed fetches.
    MsiLog.e("msi_config_android onChanged result=" + config);
    if (result) {
      Class<AndroidConfig.AndroidConfigBean> object = AndroidConfig.AndroidConfigBean.class;
      if (!TextUtils.isEmpty(config)) {
        AndroidConfig.AndroidConfigBean androidConfig = null;
        try {
          androidConfig = AndroidConfig.gson.fromJson(config, object);
        } catch (Exception e) {
          // A parse failure is logged and leaves the bean null, so the store below is skipped.
          AudioHelper.logException(e, new StringBuilder("msi_config_android exception = "));
        }

        if (androidConfig != null) {
          synchronized (object) {
            AndroidConfig.config = androidConfig;
          }
        }
      }
    }

  }
}
