/*
 * Parses the config JSON into a string-to-object map and publishes it to CommonConfig.configMap; a
 * null result or any Throwable leaves the old map unchanged.
 */
package com.meituan.msi.util;

import com.meituan.android.common.horn.HornCallback;

import java.util.Map;

public final class CommonConfigCallback implements HornCallback {

  public final void onChanged(boolean result, String config) {
    if (result) {
      try {
        Map<String, Object> map = JsonUtils.fromJson(config, new ObjectMapToken().getType());

        if (map != null) {
          CommonConfig.configMap = map;
        }

      } catch (Throwable e) {
      }
    }

  }
}
