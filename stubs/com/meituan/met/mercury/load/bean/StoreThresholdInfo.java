/** Stand-in for the maker's resource loader (mercury) storage threshold config, stored as JSON; the callers only store and load it whole. */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

@Keep
public class StoreThresholdInfo {
}
