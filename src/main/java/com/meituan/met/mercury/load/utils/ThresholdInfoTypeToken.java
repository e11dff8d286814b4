/*
 * Fixes StoreThresholdInfo as the generic argument in a subclass, so its full Type can be read at
 * runtime for JSON deserialization.
 */
package com.meituan.met.mercury.load.utils;

import com.google.gson.reflect.TypeToken;
import com.meituan.met.mercury.load.bean.StoreThresholdInfo;

class ThresholdInfoTypeToken extends TypeToken<StoreThresholdInfo> {

  public ThresholdInfoTypeToken() {
  }
}
