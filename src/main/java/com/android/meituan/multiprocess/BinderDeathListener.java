/*
 * A death recipient that clears its holder's binder when the remote process dies, so BinderCache
 * evicts that entry on its next lookup.
 */
package com.android.meituan.multiprocess;

import android.os.IBinder;

/**
 * Listener binder dead and release cache
 */
public final class BinderDeathListener implements IBinder.DeathRecipient {

  public final BinderCache.BinderHolder holder;

  public BinderDeathListener(BinderCache.BinderHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void binderDied() {
    holder.binder = null;
  }
}
