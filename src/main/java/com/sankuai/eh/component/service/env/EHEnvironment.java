/*
 * Builds the user-agent string once, when the class loads, from a fixed version prefix plus an
 * optional suffix from DatabaseFlags. It also exposes that version with its dots removed.
 */
package com.sankuai.eh.component.service.env;

import android.text.TextUtils;

import com.sankuai.eh.component.service.database.DatabaseFlags;

/**
 * 该类用来对一些静态变量内容进行存取封装，比如UserAgent。
 */
public final class EHEnvironment {
    private EHEnvironment() {
    }

    /**
     * 生成一份用户代理
     */
    //格式为    "EHC/3.16.3/扩展段"
    // 扩展段中的 "|" 替换为 "/"，扩展段为空时不追加
    public static final String userAgent;

    /**
     * 去掉点号后的版本号，如 "3163"。
     */
    public static final String versionDigits = "3.16.3".replace(".", "");

    static {
        StringBuilder builder = new StringBuilder("EHC/3.16.3/");
        String suffix = DatabaseFlags.getUserAgentSuffix();
        // This runs in the static initializer, so the suffix is read only once and later changes
        // never reach userAgent. For example, a suffix of "a|b" gives "EHC/3.16.3/a/b".
        userAgent = builder.append(!TextUtils.isEmpty(suffix) ? suffix.replace("|", "/") : "").toString();
    }
}
