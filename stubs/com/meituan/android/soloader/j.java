/** Stand-in for the maker's native-library loader: the shrinker-named entry that is handed the application at launch. */
package com.meituan.android.soloader;

import android.content.Context;

public final class j {
    /** The application the loader resolves its library directories against. */
    public static volatile Context appContext;

    private j() {}

    public static void c(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
