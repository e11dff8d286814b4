/*
 * Runnable that holds three untyped objects plus an int selector and casts them by kind when run.
 * Kind 0 takes a lifecycle owner, a note publish task and an activity, and launches a
 * DraftLoadCoroutine. Every other kind takes a search-tips callback, the call that produced a
 * placeholder and the placeholder text, and writes that text to the home top bar.
 */
package com.fenrevik.aiyum.feature.dialog;

import android.app.Activity;

import com.sankuai.meituan.retrofit2.Call;
import com.fenrevik.aiyum.feature.note.NotePublishTask;
import com.fenrevik.aiyum.page.home.HomeFeedFragment;
import com.fenrevik.aiyum.page.home.SearchTipsCallback;
import com.fenrevik.aiyum.page.home.view.HomeTopBarView;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(). The three objects must match the casts of that branch, or run()
     * throws ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionRunnable(Object obj, Object obj2, Object obj3,
            int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                androidx.lifecycle.LifecycleOwner owner = (androidx.lifecycle.LifecycleOwner) this.first;
                NotePublishTask publishTask = (NotePublishTask) this.second;
                Activity activity = (Activity) this.third;
                DraftLoadCoroutine loader = new DraftLoadCoroutine(publishTask, activity);
                // Launched in the owner's lifecycleScope, so the draft load is cancelled when that
                // lifecycle is destroyed.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner),
                        kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        (scope, continuation) -> loader.run(continuation));
                return;
            default:
                SearchTipsCallback callback = (SearchTipsCallback) this.first;
                Call call = (Call) this.second;
                String placeholder = (String) this.third;
                HomeFeedFragment fragment = callback.fragment;
                HomeTopBarView topBarView = fragment.topBar;
                // Only apply the placeholder of the latest request
                if (topBarView != null && call == fragment.searchStartupCall) {
                    topBarView.setSearchPlaceholder(placeholder);
                }
                return;
        }
    }
}
