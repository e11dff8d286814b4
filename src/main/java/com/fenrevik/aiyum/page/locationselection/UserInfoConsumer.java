package com.fenrevik.aiyum.page.locationselection;

import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.page.me.MeFragment;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

/**
 * Type 0 forwards the value to a callback; other types bind the user info to the referenced
 * MeFragment on the main thread while it is still shown.
 */
public final class UserInfoConsumer implements Consumer {
    public final int type;
    public final Object target;

    @Override
    public final void accept(Object o) {
        switch (type) {
            case 0: {
                Function1 callback = (Function1) this.target;
                callback.invoke(o);
                return;
            }
            default: {
                WeakReference reference = (WeakReference) this.target;
                UserInfoDTO it = (UserInfoDTO) o;
                // The profile is bound only while the page is still shown.
                ThreadUtil.runWhenFragmentAlive((WeakReference<MeFragment>) reference, fragment -> fragment.bindUserInfo(it));
                return;
            }
        }
    }

    public UserInfoConsumer(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
