/** Stand-in for the maker's canvas abortRequest event type (kept at runtime for gson). */
package com.meituan.android.mtc.api.request;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.MTCEvent;

class EventTypeToken extends TypeToken<MTCEvent<MTCRequestTaskAbortPayload>> {
}
