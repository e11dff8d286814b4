/*
 * Callback for each boolean state that ListenerManager.notifyListeners broadcasts.
 */
package com.meituan.passport.module;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface StateListener {
    void onStateChanged(boolean state);
}
