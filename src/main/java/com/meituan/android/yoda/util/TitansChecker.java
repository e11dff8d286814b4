/*
 * Detects at runtime whether the Titans library is usable by reading one of its static fields,
 * treating any error as absence.
 */
package com.meituan.android.yoda.util;

import android.text.TextUtils;

import com.sankuai.titans.base.Titans;

public final class TitansChecker {

    /**
     * @return 返回Titans库是否存在，true 表示存在，false 表示不存在
     */
    public static  boolean isTitansAvailable() {
        // Reports true once Titans.APP_TYPE can be read.
        String titansBaseTitansClassPath = "com.sankuai.titans.base.Titans";
        if (TextUtils.isEmpty(titansBaseTitansClassPath)) {
            return false;
        }
        try {
            int APP_TYPE = Titans.APP_TYPE;
            return true;
        } catch (Throwable e) {
            // Catching Throwable also covers NoClassDefFoundError, which is thrown when the class
            // is missing at runtime.
            return false;
        }
    }


}
