/*
 * Maps the device manufacturer string to a short lower-case brand label by substring match. An
 * empty manufacturer gives "unknown", and so does an error. A manufacturer matching no listed
 * brand gives "others".
 */
package com.meituan.android.common.locate.util;

import android.os.Build;
import android.text.TextUtils;

public final class BrandUtil {

    public static String getBrandName() {
        String brand = "unknown";
        try {
            String manufacturer = Build.MANUFACTURER;

            // TextUtils.isEmpty treats both null and "" as empty.
            if (TextUtils.isEmpty(manufacturer)) {
                brand = "unknown";
            } else if (manufacturer.toLowerCase().contains("huawei")) {
                brand = "huawei";
            } else if (manufacturer.toLowerCase().contains("xiaomi")) {
                brand = "xiaomi";
            } else if (manufacturer.toLowerCase().contains("oppo")) {
                brand = "oppo";
            } else if (manufacturer.toLowerCase().contains("vivo")) {
                brand = "vivo";
            } else if (manufacturer.toLowerCase().contains("samsung")) {
                brand = "samsung";
            } else if (manufacturer.toLowerCase().contains("honor")) {
                brand = "honor";
            } else if (manufacturer.toLowerCase().contains("oneplus")) {
                brand = "oneplus";
            } else if (manufacturer.toLowerCase().contains("realme")) {
                brand = "realme";
            } else if (manufacturer.toLowerCase().contains("google")) {
                brand = "google";
            } else if (manufacturer.toLowerCase().contains("sony")) {
                brand = "sony";
            } else {
                brand = "others";
            }
        } catch (Exception e) {
            // On an exception, brand keeps the value it held, which starts as "unknown".
            LogUtils.log("BrandUtil exception: " + e.toString());
        }
        return brand;
    }
}
