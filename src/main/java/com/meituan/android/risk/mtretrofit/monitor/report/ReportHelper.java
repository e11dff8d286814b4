/*
 * Gives the rest of the SDK two entry points for error reports that drop empty codes and pack
 * extra data into JSON before handing off to ReportDispatcher, plus a one-in-a-hundred sampling
 * helper.
 */
package com.meituan.android.risk.mtretrofit.monitor.report;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Random;

public final class ReportHelper {

    public static boolean shouldSample() {
        Random random = new Random();
        // randN falls in 1..100, so only the value 100 returns true, a 1% chance per call.
        int randN = random.nextInt(100) + 1;
        return randN == 100;
    }

    /**
     * @param errorCode 业务code
     * @param delta 关于该error的数值
     */
    public static void reportError(final String code, final int errorCode, final long delta, final int sample) {
        if (TextUtils.isEmpty(code)) {
            return;
        }

        final JsonObject jsonObject = new JsonObject();

        // delta is narrowed to int, and the payload stays an empty object here.
        ReportDispatcher.report(code, errorCode, (int) delta, jsonObject, sample);
    }

    /**
     * 上报带 url 的错误
     */
    public static void reportUrlError(final String code, final int errorCode, final String url) {
        if (TextUtils.isEmpty(code)) {
            return;
        }

        final JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(url)) {
            jsonObject.addProperty("url", url);
        }
        // URL errors always go out with sample rate 100 and zero delta.
        ReportDispatcher.report(code, errorCode, 0, jsonObject, 100);
    }
}
