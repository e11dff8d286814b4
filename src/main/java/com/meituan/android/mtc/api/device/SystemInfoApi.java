/*
 * Answers the two system-info events with a payload read from SystemInfoCache under this API's
 * name, and hands it to the callback that invoke registered.
 */
package com.meituan.android.mtc.api.device;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;

public final class SystemInfoApi extends AbstractApi {

  public SystemInfoApi(String apiName) {
    super(apiName);
  }

  @Override
  public final void dispatch(@NonNull String event, @NonNull MTCEvent<?> in) {
    // The sync and async names get the same reply; other names do nothing.
    switch (event) {
      case "getSystemInfoSync":
      case "getSystemInfo":
        // The payload is whatever the cache holds for apiName, or null if nothing was stored
        // there, and the reply keeps the caller's callbackId.
        MTCEvent<MTCPayloadSystemInfo> e =
            new MTCEvent<>(
                event,
                in.callbackId,
                SystemInfoCache.getInstance().payloads.get(apiName),
                true);
        // Passing `in` matters, because the callback map is keyed by that event.
        succeedCallback(in, e);
        break;
      default:
        break;
    }
  }

  @NonNull
  @Override
  public final String[] getEventNames() {
    return new String[] {"getSystemInfo", "getSystemInfoSync"};
  }

  @Override
  public final MTCEvent parseParam(@NonNull String event, @NonNull String param) {
    // A null result here makes invoke take its failure path.
    return parseEvent(param);
  }
}
