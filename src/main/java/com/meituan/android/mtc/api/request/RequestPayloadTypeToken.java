/*
 * Captures the generic type so Gson parses a request event with an MTCRequestPayload payload.
 */
package com.meituan.android.mtc.api.request;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.MTCEvent;

class RequestPayloadTypeToken extends TypeToken<MTCEvent<MTCRequestPayload>> {
}
