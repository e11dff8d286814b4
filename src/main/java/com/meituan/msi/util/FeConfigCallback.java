/*
 * Parses the front-end config JSON into MsiFeConfig.current. Then, holding the MsiFeConfig class
 * lock, it passes that value to each listener in MsiFeConfig.ignoreSet. An exception from parsing
 * or from a listener is logged and stops the remaining notifications.
 */
package com.meituan.msi.util;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.api.audio.AudioHelper;

import java.util.Iterator;

public final class FeConfigCallback implements HornCallback {
  public final void onChanged(boolean result, String config) {
    if (result) {
      try {
        MsiFeConfig.current = JsonUtils.fromJson(config, MsiFeConfig.FeConfigData.class);

        MsiFeConfig.FeConfigData current = MsiFeConfig.current;
        // Listeners run on the calling thread while the lock is held, so a slow listener delays
        // the others and any code waiting on this lock.
        synchronized (MsiFeConfig.class) {
          Iterator iterator = MsiFeConfig.ignoreSet.iterator();

          while (iterator.hasNext()) {
            MsiFeConfig.FeConfigListener ignore = (MsiFeConfig.FeConfigListener) iterator.next();
            ignore.onConfigChanged(current);
          }

        }

      } catch (Exception e) {
        AudioHelper.logException(e, new StringBuilder("msi_config_fe exception = "));
      }
    }
  }
}
