/*
 * Writes one warning line made of a fixed prefix and the three parts joined by commas. For
 * example, warn("A","b","c") logs "Passport-standard, A, b, c".
 */
package com.meituan.passport.standard.utils;

import com.dianping.networklog.Logan;

public final class PassportLogger {

    public static final String[] tags = {"Passport-standard"};

    public static void warn(String bizTag, String msg, String extraMsg) {
        Logan.w("Passport-standard, " + bizTag + ", " + msg + ", " + extraMsg, 57);
    }

}
