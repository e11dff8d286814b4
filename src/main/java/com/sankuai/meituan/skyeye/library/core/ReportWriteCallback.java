/*
 * Completion callback for asynchronous report writes; the result is ignored.
 */
package com.sankuai.meituan.skyeye.library.core;

import com.meituan.android.cipstorage.j0;

public final class ReportWriteCallback implements j0<ReportDataParse.ReportData> {
    public final void a(Object result) {
    }
}
