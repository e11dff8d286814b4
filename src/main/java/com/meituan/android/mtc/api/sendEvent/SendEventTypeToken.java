/*
 * Captures the full generic type MTCEvent<MTCSendEventPayload> for Gson deserialization.
 */
package com.meituan.android.mtc.api.sendEvent;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.MTCEvent;

class SendEventTypeToken extends TypeToken<MTCEvent<MTCSendEventPayload>> {
}
