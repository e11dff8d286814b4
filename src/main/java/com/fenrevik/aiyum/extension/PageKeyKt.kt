/*
 * Gives an AppUtil page-info key for an Activity and an empty string for any other Context.
 */
package com.fenrevik.aiyum.extension

import android.app.Activity
import android.content.Context
import com.meituan.android.common.statistics.utils.AppUtil

val Context.pageInfoKey: String
    get() = if (this is Activity) {
        AppUtil.generatePageInfoKey(this)
    } else {
        ""
    }
