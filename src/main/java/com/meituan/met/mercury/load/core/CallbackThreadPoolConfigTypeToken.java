/*
 * Gson type token that captures CallbackThreadPoolConfig as a generic type for deserialization.
 */
package com.meituan.met.mercury.load.core;

import com.google.gson.reflect.TypeToken;
import com.meituan.met.mercury.load.bean.CallbackThreadPoolConfig;

final class CallbackThreadPoolConfigTypeToken
        extends TypeToken<CallbackThreadPoolConfig> {
  public CallbackThreadPoolConfigTypeToken() {}
}
