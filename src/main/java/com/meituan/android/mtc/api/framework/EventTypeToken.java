/*
 * Subclassing TypeToken captures MTCEvent<MTCBasePayload> as a full generic type, so Gson in
 * parseEvent builds a typed payload.
 */
package com.meituan.android.mtc.api.framework;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

class EventTypeToken extends TypeToken<MTCEvent<MTCBasePayload>> {
  public EventTypeToken() {}
}
