/*
 * Lets callers register a StateListener without being able to notify.
 */
package com.meituan.passport.module;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ListenerRegistry {
    void addListener(StateListener stateListener);
}
