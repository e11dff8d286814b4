/** Stand-in for the maker's canvas bridge use() type token: keeps the payload type for Gson. */
package com.meituan.android.mtc.api.use;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.MTCEvent;

class UseTypeToken extends TypeToken<MTCEvent<MTCUsePayload>> {
}
