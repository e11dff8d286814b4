/** Stand-in for the maker's Aurora launch framework: foreground/background switch callbacks (see {@link a}). */
package com.meituan.android.aurora;

public abstract class ActivitySwitchCallbacks extends a {
}
