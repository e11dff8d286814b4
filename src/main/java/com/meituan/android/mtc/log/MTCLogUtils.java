/*
 * Static front end that passes log text to the shared MTCLogWriter, swapping the tag MGCLogUtils
 * in for empty arguments and catching any Exception so logging does not throw into callers. Each
 * method null-checks the two static fields lock and logger. warn, debug and warnZip reach
 * MTCLogWriter.warn, logNativeBridgeError reaches warnWithThrowable, and checkLoggers writes
 * nothing.
 */
package com.meituan.android.mtc.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class MTCLogUtils {
    /**
     * Created once at class load, shared by every method here and null-checked before each write.
     */
    @NonNull
    public static final LogLock lock = new LogLock();
    @NonNull
    public static final MTCLogWriter logger = new MTCLogWriter();

    // Writes nothing; only touches its arguments and the loggers.
    public static final void checkLoggers(@NonNull String msg, @NonNull String method) {
        try {
            TextUtils.isEmpty(msg);
            TextUtils.isEmpty(method);
            Objects.requireNonNull(lock);
            Objects.requireNonNull(logger);
        } catch (Exception e2) {
        }
    }

    public static final void warn(@NonNull String msg, @NonNull String method) {
        try {
            Objects.requireNonNull(lock);
            Objects.requireNonNull(logger);
            String TAG = "MGCLogUtils";
            // TextUtils.isEmpty covers null too, so warn("", "x") writes MGCLogUtils x.
            if (TextUtils.isEmpty(msg)) {
                msg = TAG;
            }
            if (TextUtils.isEmpty(method)) {
                method = TAG;
            }
            logger.warn(msg, method);
        } catch (Exception e) {
        }
    }

    public static final void logNativeBridgeError(@NonNull Throwable throwable) {
        try {
            Objects.requireNonNull(lock);
            Objects.requireNonNull(logger);
            String TAG = "MGCLogUtils";
            // Both literals are non-empty, so the tag is always NativeBridge and the message
            // always NativeBridge===>, and the MGCLogUtils fallback is never taken.
            String tag = TextUtils.isEmpty("NativeBridge") ? TAG : "NativeBridge";
            String message = TextUtils.isEmpty("NativeBridge===>") ? TAG : "NativeBridge===>";
            logger.warnWithThrowable(tag, message, throwable);
        } catch (Exception e) {
        }
    }

    public static final void debug(@NonNull String msg, @NonNull String method) {
        try {
            Objects.requireNonNull(lock);
            Objects.requireNonNull(logger);
            String TAG = "MGCLogUtils";
            // Prints before the empty-argument substitution, so debug("", "m") prints MGCLogUtils:
            // m to standard output and logs MGCLogUtils m.
            System.out.println(TAG + msg + ": " + method);
            if (TextUtils.isEmpty(msg)) {
                msg = TAG;
            }
            if (TextUtils.isEmpty(method)) {
                method = TAG;
            }
            logger.warn(msg, method);
        } catch (Exception e) {
        }
    }

    public static final void warnZip(@NonNull String method) {
        try {
            String TAG = "MGCLogUtils";
            // The tag is always MTCZipUtils and fills the msg slot of logger.warn, so
            // warnZip("unzip") writes MTCZipUtils unzip.
            String tag = TextUtils.isEmpty("MTCZipUtils") ? TAG : "MTCZipUtils";
            if (TextUtils.isEmpty(method)) {
                method = TAG;
            }
            Objects.requireNonNull(lock);
            Objects.requireNonNull(logger);
            logger.warn(tag, method);
        } catch (Exception e) {
        }
    }
}
