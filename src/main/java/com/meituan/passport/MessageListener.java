/*
 * View listener that also receives a non-null text message.
 */
package com.meituan.passport;

import androidx.annotation.NonNull;

public interface MessageListener extends ViewListener {
    void onMessage(@NonNull String s);
}
