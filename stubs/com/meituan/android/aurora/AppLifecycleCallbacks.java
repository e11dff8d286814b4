/** Stand-in for the maker's Aurora launch framework: app lifecycle callbacks (see {@link a}). */
package com.meituan.android.aurora;

public abstract class AppLifecycleCallbacks extends a {
}
