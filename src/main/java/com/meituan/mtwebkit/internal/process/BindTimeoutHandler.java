/*
 * Runs when a delayed bind message fires before the service has called back. It logs the component
 * and bind flags, then asks MultiProcessManager to rebind the same request.
 */
package com.meituan.mtwebkit.internal.process;

import com.meituan.mtwebkit.internal.MultiProcessManager;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.meituan.mtwebkit.internal.Logger;

/**
 * Handles bind requests whose service connection has not called back in time.
 */
public final class BindTimeoutHandler extends Handler {

    @Override
    public final void handleMessage(@NonNull Message msg) {
      // msg.obj must be a BindRequest; any other payload throws ClassCastException.
      MultiProcessManager.BindRequest request = (MultiProcessManager.BindRequest) msg.obj;
      Logger.log("MultiProcessManager", "bindService not callback yet; componentName = " +
              request.intent.getComponent() + "; flags = " + request.flags, null);
      MultiProcessManager.rebind(request);
    }
}
