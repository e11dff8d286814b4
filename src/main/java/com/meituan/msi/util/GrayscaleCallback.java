/*
 * A shared instance that parses grayscale JSON with GrayscaleConfig.parse2 and publishes the
 * result to GrayscaleConfigUtils.currentConfig. Empty text yields null and keeps the old config;
 * malformed JSON throws, is logged, and also keeps the old config.
 */
package com.meituan.msi.util;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.api.audio.AudioHelper;

public final class GrayscaleCallback implements HornCallback {

  public static final GrayscaleCallback INSTANCE = new GrayscaleCallback();

  @Override
  public final void onChanged(boolean result, String config) {
    if (result) {
      try {
        GrayscaleConfigUtils.GrayscaleConfig grayscaleConfig = GrayscaleConfigUtils.GrayscaleConfig.parse2(config);
        if (grayscaleConfig != null) {
          GrayscaleConfigUtils.currentConfig = grayscaleConfig;
        }
      } catch (Exception e) {
        AudioHelper.logException(e, new StringBuilder("parse grayscale error: "));
      }
    }
  }
}
