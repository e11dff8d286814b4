/*
 * Ignores both callback arguments and launches a coroutine in the activity's lifecycle scope that
 * calls loadDrafts. It returns Unit at once without waiting. The reload is cancelled along with
 * that scope when the activity is destroyed.
 */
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
        // The draft list is read again once the publish has finished.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity),
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, continuation) -> LoadDraftsCoroutineKt.loadDrafts(activity, continuation));
        return kotlin.Unit.INSTANCE;
    }
}
