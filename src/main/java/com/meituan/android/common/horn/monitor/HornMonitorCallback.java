/*
 * Forwards a config change to its MonitorTarget. On success the target gets the result string, and
 * on failure it gets null.
 */
package com.meituan.android.common.horn.monitor;

import com.meituan.android.common.horn.HornCallback;

public final class HornMonitorCallback implements HornCallback {

  public final MonitorTarget target;

  @Override
  public final void onChanged(boolean success, String result) {
    if (success) {
      target.accept(result);
    } else {
      target.accept(null);
    }
  }

  public HornMonitorCallback(MonitorTarget target) {
    this.target = target;
  }
}
