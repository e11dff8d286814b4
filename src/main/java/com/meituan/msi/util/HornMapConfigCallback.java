/*
 * When the fetch succeeds, parses non-empty config JSON into a string-to-object map; any Throwable
 * from parsing is swallowed.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

import java.util.Map;

public final class HornMapConfigCallback implements HornCallback {
  public final void onChanged(boolean result, String config) {
    if (result) {
      if (!TextUtils.isEmpty(config)) {
        try {
          Map<String, Object> map = JsonUtils.fromJson(config, new StringObjectMapToken().getType());
        } catch (Throwable e) {
        }
      }
    }

  }
}
