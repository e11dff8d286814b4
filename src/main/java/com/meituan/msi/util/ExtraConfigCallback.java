/*
 * Parses the config JSON into an ExtraConfigBean and installs it in ExtraConfig.config while
 * holding the bean class lock. Empty text, a failed fetch, a parse exception or a null result
 * leave the old bean; since the bean has no fields, any JSON object yields an empty bean.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

public final class ExtraConfigCallback implements HornCallback {
  public final void onChanged(boolean result, String config) {
    if (result) {
      Class<ExtraConfig.ExtraConfigBean> object = ExtraConfig.ExtraConfigBean.class;
      if (!TextUtils.isEmpty(config)) {
        ExtraConfig.ExtraConfigBean androidConfig = null;
        try {
          androidConfig = ExtraConfig.gson.fromJson(config, object);
        } catch (Exception e) {

        }

        if (androidConfig != null) {
          synchronized (object) {
            ExtraConfig.config = androidConfig;
          }
        }
      }
    }
  }
}
