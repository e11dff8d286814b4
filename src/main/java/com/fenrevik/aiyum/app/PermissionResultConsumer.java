/*
 * Receives a permission result code and defers the privacy check until the main activity is
 * confirmed alive.
 */
package com.fenrevik.aiyum.app;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/** Handles permission results */
public final class PermissionResultConsumer implements Consumer {
  public final WeakReference ref;
  public final long state;

  public PermissionResultConsumer(WeakReference ref, long state) {
    this.ref = ref;
    this.state = state;
  }

  @Override
  public void accept(Object object) {
    WeakReference target = this.ref;
    long token = this.state;
    Integer result = (Integer) object;

    if (MainActivity.auroraStarted) {}

    // The same weak reference is passed into PrivacyCheckCallback along with the code and token.
    ThreadUtil.runWhenActivityAlive(target, new PrivacyCheckCallback(result, token, target));
  }
}
