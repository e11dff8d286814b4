/** Stand-in for the maker's multiprocess IPC library (shrinker-renamed holder): the application context the library was started with. */
package com.android.meituan.multiprocess;

import android.content.Context;

public final class CommentClickListener {
    public static volatile Context context;

    private CommentClickListener() {
    }
}
