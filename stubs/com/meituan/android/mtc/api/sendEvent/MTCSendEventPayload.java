/** Stand-in for the maker's canvas bridge sendEvent payload. */
package com.meituan.android.mtc.api.sendEvent;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public class MTCSendEventPayload extends MTCBasePayload {
}
