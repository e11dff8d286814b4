/** Stand-in for the maker's passport BabelConstants: the last login error code and path, kept per monitor slot (1 recommend login, 2 login process). */
package com.meituan.passport.exception.babel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class BabelConstants {
    /** Error codes recorded since start, oldest first. */
    public static final ArrayList<String> codeList = new ArrayList<>();
    /** Business codes that the login flow handles itself (bind phone, verify, retry). */
    public static final Set<Integer> processableCodes = new HashSet<>(Arrays.asList(
            101005, 101012, 101144, 101155, 101157, 101190, 101292, 101300, 101312, 121048, 121060));
    private static final int SLOTS = 3;
    private static final String[] codes = new String[SLOTS];
    private static final String[] paths = new String[SLOTS];
    private static final String[] events = new String[SLOTS];

    private BabelConstants() {
    }

    public static synchronized String get(int slot) {
        return getErrorCode(slot);
    }

    public static synchronized String getErrorCode(int slot) {
        return codes[slot];
    }

    public static synchronized String getPath(int slot) {
        return paths[slot];
    }

    public static synchronized String getRecordedEvent(int slot) {
        return events[slot];
    }

    public static synchronized void clear(int slot) {
        codes[slot] = null;
        paths[slot] = null;
        events[slot] = null;
    }

    /** Records a result code from a login step into every slot. */
    public static synchronized void logResultCode(String code) {
        record(code, "resultCode", code);
    }

    /** Records a login error message into every slot. */
    public static synchronized void logError(String message) {
        record("-999", "error", message);
    }

    public static synchronized void reportError(String message) {
        record("-999", "report", message);
        BabelLogger.logErrorEvent(message);
    }

    public static boolean isIgnoredCode(int code) {
        return code == 0 || code == -1;
    }

    public static boolean isIgnoredMessage(int code, String message) {
        return TextUtils.isEmpty(message);
    }

    private static void record(String code, String path, String event) {
        codeList.add(code);
        for (int i = 1; i < SLOTS; i++) {
            codes[i] = code;
            paths[i] = path;
            events[i] = event;
        }
    }
}
