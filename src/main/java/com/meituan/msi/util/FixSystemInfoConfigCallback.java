/*
 * Parses the config JSON into a SystemInfoSwitch and installs it as SystemInfoConfig.config. A
 * failed fetch, empty text, parse exception or null result keeps the current switch, and parse
 * errors are dropped without logging.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

public final class FixSystemInfoConfigCallback implements HornCallback {
  public final void onChanged(boolean result, String config) {
    if (result) {
      Class<SystemInfoConfig.SystemInfoSwitch> object = SystemInfoConfig.SystemInfoSwitch.class;
      if (!TextUtils.isEmpty(config)) {
        SystemInfoConfig.SystemInfoSwitch schemeSwitch = null;
        try {
          schemeSwitch = SystemInfoConfig.gson.fromJson(config, object);
        } catch (Exception e) {
        }

        if (schemeSwitch != null) {
          synchronized (object) {
            SystemInfoConfig.config = schemeSwitch;
          }
        }
      }
    }

  }
}
