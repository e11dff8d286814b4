/** Stand-in for the maker's passport record of the last failed operator pre-login (code, message, carrier type). */
package com.meituan.passport.utils;

import java.util.HashMap;

public final class PreloginErrorRecorder {
    public static volatile HashMap<String, Object> lastErrorInfo;

    private PreloginErrorRecorder() {
    }
}
