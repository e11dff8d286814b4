/*
 * Sends every log call through one method that writes the message with Logan.w under a fixed "Yum"
 * tag plus, when given, a caller tag. The i, info and d variants and TagLogger differ only in how
 * the tag is supplied, so all of them end at the same call with the same level argument.
 */
package com.fenrevik.aiyum.foundation.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.networklog.Logan;
import com.meituan.mark.baseline.Mark;

import java.util.Arrays;

public final class LogHelper {
    /**
     * Binds a tag once, so code that logs often under one tag need not pass it each time.
     */
    public static final class TagLogger {
        public final String tag;

        public TagLogger(@NonNull String tag) {
            this.tag = tag;
        }

        public final void log(String msg) {
            LogHelper.log(this.tag, msg);
        }
    }

    public static final String[] tags = new String[] { "Yum" };
    public static final boolean debug = Mark.debug();

    public static void i(@Nullable String tag, String msg) {
        log(tag, msg);
    }

    public static void info(@Nullable String tag, String msg) {
        log(tag, msg);
    }

    public static void d(@Nullable String tag, String msg) {
        log(tag, msg);
    }

    public static void log(@Nullable String tag, String msg) {
        String[] tagsToLog = tags;
        // A null or empty tag logs under the shared one-element array. Otherwise a fresh
        // two-element copy is made, so the static tags array is never changed; tag "Network" gives
        // ["Yum", "Network"].
        if (!TextUtils.isEmpty(tag)) {
            tagsToLog = Arrays.copyOf(tags, 2);
            tagsToLog[1] = tag;
        }
        Logan.w(msg, 3, tagsToLog);
        if (debug) {
            String.join("+", tagsToLog);
        }
    }
}
