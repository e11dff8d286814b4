/*
 * Runs one asynchronous IPC task, either in the current process or in another one. If the task's
 * target name is empty, or equals the current process name, it looks up the invoker by class name
 * and calls it directly with the input and callback. Otherwise it gets the target's bridge binder
 * from BinderCache, packs the input into a Bundle and makes the call across processes.
 */
package com.android.meituan.multiprocess;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.meituan.multiprocess.invoker.AsyncInvoker;
import com.sankuai.common.utils.ProcessUtils;

/**
 * 异步的IPCTask的Runnable
 */
public final class AsyncTaskRunnable implements Runnable {

  public final IPCTask.Async async;

  public AsyncTaskRunnable(IPCTask.Async async) {
    this.async = async;
  }

  @Override
  public final void run() {
    String tempProcess = async.task.name;
    if (TextUtils.isEmpty(tempProcess)) {
      tempProcess = ProcessUtils.getCurrentProcessName();
    }
    // The null check covers getCurrentProcessName returning null; in that case the task goes
    // through the cross-process branch.
    boolean isCurrentProcess = tempProcess != null && tempProcess.equals(ProcessUtils.getCurrentProcessName());
    if (isCurrentProcess) {
      AsyncInvoker<Object, Object> targetInvoker =
          (AsyncInvoker<Object, Object>) InvokerFactory.getInvoker(async.invokerClass.getName());
      targetInvoker.invoke(async.input, async.callback);
    } else {
      IIPCBrige binder = BinderCache.getInstance().getBinderInvoker(tempProcess);
      // If no binder can be obtained, the task is dropped and the callback is never invoked.
      if (binder != null) {
        try {
          IPCTask.Async.CallbackWrapper wrapper = null;
          if (async.callback != null) {
            // The callback is wrapped in a binder stub so the remote process can call back into
            // this one; a null callback sends a null wrapper.
            wrapper = new IPCTask.Async.CallbackWrapper<>(async.callback);
          }
          WrapperParcelable wrapperInput = new WrapperParcelable(async.input);
          Bundle bundle = new Bundle();
          bundle.putParcelable("param_data_key", wrapperInput);
          binder.invokeAsync(bundle, async.invokerClass.getName(), wrapper);
        } catch (RemoteException e) {
          EventReporter.report("invoker_async",
              async.invokerClass,
              e.getMessage(),
              -1);
        }
      }
    }
  }
}
