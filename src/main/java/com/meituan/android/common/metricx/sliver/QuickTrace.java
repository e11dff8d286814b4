/*
 * Wraps a native library, loaded through LoaderRegistry, that captures and resolves thread stacks,
 * behind one shared instance. init must run first: its load callback calls nativeInit and then
 * sets hasInit. Until hasInit is set, both capture methods return null and resolveTrace returns an
 * empty string. A capture passes native code the thread and the value of its private nativePeer
 * field, read by reflection. The returned NativeStack is later handed back to resolveTrace to get
 * text.
 */
package com.meituan.android.common.metricx.sliver;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.meituan.android.common.metricx.utils.LoaderRegistry;
import com.meituan.android.common.metricx.utils.MetricsLog;

import java.lang.reflect.Field;

@Keep
public class QuickTrace {
    private static final String TAG = "QTrace";
    private static final String SO_NAME = "sliver";
    private static final QuickTrace sInstance = new QuickTrace();
    private boolean hasInit;

    private QuickTrace() {
    }

    public static QuickTrace getInstance() {
        return sInstance;
    }

    /**
     * Reads Thread's private nativePeer field by reflection. Any failure, including an absent
     * field or a null value, yields -1, and that -1 is still passed on to native code.
     */
    private static long getThreadPeer(Thread thread) {
        try {
            Field field = Thread.class.getDeclaredField("nativePeer");
            field.setAccessible(true);
            return (Long) field.get(thread);
        } catch (Throwable ignored) {
            return -1;
        }
    }

    private static native boolean nativeInit(boolean disableOnOldAndroid);
    private static native NativeStack nStacktrace(Thread thread, long threadPeer);
    private static native NativeStack nStacktraceSelf(long threadPeer);
    private static native String nResolveStack(NativeStack stack);

    public void init(Context context, boolean disableOnOldAndroid) {
        MetricsLog.debug(TAG, "init");
        LoaderRegistry.load(SO_NAME, new LoaderRegistry.LoadListener() {
            @Override
            public final void onLoadSuccess() {
                MetricsLog.debug(TAG, "load success.");
                try {
                    // hasInit stops a second nativeInit if the load succeeds again. It is set only
                    // after nativeInit returns without throwing, so an init that throws leaves
                    // every capture disabled.
                    if (!hasInit) {
                        nativeInit(disableOnOldAndroid);
                        hasInit = true;
                    }
                } catch (Throwable e) {
                    MetricsLog.debug(TAG, Log.getStackTraceString(e));
                }
            }

            @Override
            public final void onLoadFailure(String msg) {
                MetricsLog.debug(TAG, "load failed.");
            }
        });
    }

    public String resolveTrace(NativeStack stack) {
        if (hasInit && stack != null) {
            return nResolveStack(stack);
        }
        return "";
    }

    public NativeStack stackTraceOther(Thread thread) {
        if (hasInit) {
            return nStacktrace(thread, getThreadPeer(thread));
        } else {
            return null;
        }
    }

    public NativeStack stackTraceSelf() {
        if (hasInit) {
            return nStacktraceSelf(getThreadPeer(Thread.currentThread()));
        } else {
            return null;
        }
    }



}
