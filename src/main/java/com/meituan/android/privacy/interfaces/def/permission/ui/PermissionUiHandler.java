/*
 * Sets the owning permission fragment's state to 1 whenever any message reaches this handler,
 * whatever the message's content.
 */
package com.meituan.android.privacy.interfaces.def.permission.ui;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public final class PermissionUiHandler extends Handler {
  public final PermissionFragment task;

  public PermissionUiHandler(PermissionFragment permissionFragment) {
    this.task = permissionFragment;
  }

  @Override
  public void handleMessage(@NonNull Message msg) {
    task.state = 1;
  }
}
