/*
 * Supplies the feedback page: getFeedbackUrl picks a base address from an environment code, and
 * createWebViewBundle turns an address plus request code into a Bundle for a web view, so the
 * first method's result can be passed straight into the second.
 */
package com.meituan.android.yoda.help;

import android.os.Bundle;

import com.meituan.android.yoda.util.AppUtils;

/**
 * 反馈页相关的工具类
 */
public final class FeedbackHelper {

    public static Bundle createWebViewBundle(String url, String requestCode) {
        // Adds the request code as a query parameter, e.g. requestCode "7" yields url +
        // "?requestCode=7"; the bundle stores the AppUtils.processUrl result, not this raw string.
        url = url + "?requestCode=" + requestCode;
        url = AppUtils.processUrl(url);
        Bundle bundle = new Bundle();
        bundle.putString("wenview_url", url);
        return bundle;
    }

    public static String getFeedbackUrl(int yodaEnv) {
        String url;
        // Codes 2 through 5 share one branch; every other value, including 0 and negatives, takes
        // the default.
        switch (yodaEnv) {
            case 2:
            case 3:
            case 4:
            case 5:
                // 测试环境
                url = "http://verify.inf.test.vendor.example/feedback/face/#/";
                break;
            default:
                // 线上环境
                url = "https://verify.vendor.example/feedback/face/#/";
        }
        return url;
    }
}
