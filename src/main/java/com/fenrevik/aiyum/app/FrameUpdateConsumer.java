/*
 * Reloads cached frame data whenever a location result arrives; the location itself is not read.
 */
package com.fenrevik.aiyum.app;

import com.meituan.android.common.locate.MtLocation;
import com.fenrevik.aiyum.feature.YumFrame;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.util.function.Consumer;

/** Updates frame data once a location is received */
public final class FrameUpdateConsumer implements Consumer {
  public static final FrameUpdateConsumer INSTANCE = new FrameUpdateConsumer();

  @Override
  public void accept(Object result) {
    MtLocation loc = (MtLocation) result;

    if (EntryActivity.firstLaunch) {}

    // Any exception from loading is logged and swallowed, so the consumer never throws into
    // whoever delivered the location.
    try {
      YumFrame.loadCachedFrame();
    } catch (Exception ex) {
      LogHelper.log("EntryActivity", "updateFrameDataSync failed" + ex);
    }
  }
}
