package com.fenrevik.aiyum.page.publish;

/**
 * 添加笔记结果回调
 * 在页面生命周期作用域内启动协程
 */
public final class NoteDraftSaveCallback implements kotlin.jvm.functions.Function2 {
    public final NoteDraftListActivity activity;

    public NoteDraftSaveCallback(NoteDraftListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        kotlinx.coroutines.d_2.c(androidx.lifecycle.o.a(activity), null, new NoteDraftListCoroutine(activity, null), 3);
        // Function2 must return a value, so Unit stands in for void.
        return kotlin.Unit.INSTANCE;
    }
}
