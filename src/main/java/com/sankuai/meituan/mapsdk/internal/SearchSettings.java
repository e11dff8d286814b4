/*
 * Settings bound to a Context, plus one static key field shared by every instance in the process.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

public final class SearchSettings extends BaseRequest {

    public static String key = "";

    public SearchSettings(@NonNull Context context) {
        super(context);
    }
}
