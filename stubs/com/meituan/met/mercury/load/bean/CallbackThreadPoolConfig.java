/** Stand-in for the maker's resource loader (mercury) callback thread pool config, parsed from JSON; the callers only name its type. */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

@Keep
public class CallbackThreadPoolConfig {
}
