/*
 * Adapts a two-argument callback by an integer tag. Tags 0 and 1 cast target to a Kotlin Function2
 * and pass both arguments through unchanged. Any other tag casts target to a WeakReference and
 * reads the arguments as a location and an error. It logs the outcome under the HomeFragment tag
 * and, on success, queues a background task built from that reference.
 */
package com.fenrevik.aiyum.feature.note;

import android.util.Log;

import com.meituan.android.common.locate.MtLocation;
import com.fenrevik.aiyum.app.MultiActionTask;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.lang.ref.WeakReference;
import java.util.function.BiConsumer;

import kotlin.jvm.functions.Function2;

/**
 * 按 actionType 分派：0、1 转发给 Function2，其余处理首页下拉刷新的定位结果。
 */
public final class ActionBiConsumer implements BiConsumer {
    public final int actionType;
    public final Object target;

    public ActionBiConsumer(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void accept(Object first, Object second) {
        // The tag decides every cast below, so each constructor call must pair a tag with a
        // matching target type; a mismatch throws ClassCastException when accept runs.
        switch (actionType) {
            case 0: { ((Function2)target).invoke(first, second); return; }
            case 1: {
                Function2 function = (Function2)target;
                function.invoke(first, second);
                return;
            }
            default: {
                WeakReference reference = (WeakReference)target;
                MtLocation location = (MtLocation)first;
                Throwable error = (Throwable)second;
                // An error takes precedence over a location. When both are null, nothing is logged
                // and nothing is scheduled.
                if (error != null) {
                    Log.e("HomeFragment",
                            "\u4e0b\u62c9\u5237\u65b0\u5b9a\u4f4d\u5931\u8d25: " + error.getMessage(),
                            error);
                } else if (location != null) {
                    LogHelper.log("HomeFragment", "\u4e0b\u62c9\u5237\u65b0\u5b9a\u4f4d\u6210\u529f");
                    // The reference is passed on as it is, not dereferenced, so the task receives
                    // the WeakReference itself.
                    ThreadUtil.runInBackground(new MultiActionTask(reference, 1));
                }
                return;
            }
        }
    }
}
