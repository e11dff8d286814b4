/*
 * Page record whose text form is a fixed string with zero time and null names.
 */
package com.meituan.android.common.weaver.impl;

import androidx.annotation.NonNull;

public final class PageRecord {

    @NonNull
    @Override
    public final String toString() {
        return "{pageTime:0, pageName:null, moduleName:null, stackNoWidgetRecord:false}";
    }
}
