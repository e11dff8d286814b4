/*
 * Describes a cross-process task. IPCTask holds only the target process name, and Async adds the
 * invoker class, input and callback that AsyncTaskRunnable executes. CallbackWrapper is the binder
 * stub handed to the remote side; when the remote process calls back, it unpacks the result from
 * the Bundle and forwards it to the local callback.
 */
package com.android.meituan.multiprocess;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.meituan.multiprocess.exception.IPCException;
import com.android.meituan.multiprocess.invoker.AsyncInvoker;
import com.android.meituan.multiprocess.invoker.InvokeCallback;
import com.meituan.msi.api.ipc.IPCInvokeHandler;

/**
 * 跨进程任务，name 为目标进程名，为空时在当前进程执行
 */
public final class IPCTask {

  public String name;

  public static IPCTask create(String name) {
    IPCTask task = new IPCTask();
    task.name = name;
    return task;
  }

  private IPCTask() {

  }

  /**
   * 内部不处理任务超时和重试
   *
   * @param <InputType>
   */
  public static final class Async<InputType, ResultType> {

    public Class<AsyncInvoker<InputType, ResultType>> invokerClass;
    public InputType input;
    public InvokeCallback<ResultType> callback;
    public IPCTask task;

    public Async(IPCTask ipcTask) {
      task = ipcTask;
      // The invoker class defaults to IPCInvokeHandler; callers may overwrite the public field.
      invokerClass = (Class<AsyncInvoker<InputType, ResultType>>) (Class) IPCInvokeHandler.class;
    }

    public static class CallbackWrapper<ResultType> extends IIPCBrigeCallBack.Stub {

      public InvokeCallback<ResultType> callback;

      @Override
      public void callBack(int resultCode, Bundle data) throws RemoteException {
        // The class loader is set before getParcelable so WrapperParcelable and its value classes
        // resolve when the Bundle is unmarshalled.
        data.setClassLoader(CommentClickListener.class.getClassLoader());
        WrapperParcelable parcelable = data.getParcelable("callback_data_key");
        // A missing parcelable gives a null result rather than an error.
        ResultType result = parcelable == null ? null : (ResultType) parcelable.value;
        if (callback != null) {
          try {
            // An IPCException from the callback is caught here, so it does not propagate back
            // through the binder call.
            callback.onResult(result);
          } catch (IPCException e) {

          }
        }
      }

      CallbackWrapper(InvokeCallback<ResultType> aCallback) {
        callback = aCallback;
      }

      @Override
      public IBinder asBinder() {
        return this;
      }
    }
  }
}
