/** Stand-in for the maker's Horn config SDK: marks what follows the app's foreground/background switches (no members are called). */
package com.meituan.android.common.horn.extra.lifecycle;

public interface LifecycleListener {
}
