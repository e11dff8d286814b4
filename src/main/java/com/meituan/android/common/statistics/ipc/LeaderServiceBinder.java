/*
 * Carries one kind of cross-process call, a DataRequest sent in and a DataResponse returned.
 * asInterface gives the caller either the local binder itself or a LeaderServiceProxy. The proxy
 * writes the interface token, an empty exception header and the request, then runs a synchronous
 * transact. onTransact sends that code to a handler that reads the Parcel in the same order and
 * calls sendData. sendData hands the request to ReplyActionListener.CommentActionListener and
 * writes the reply in the mirrored order.
 */
package com.meituan.android.common.statistics.ipc;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.NonNull;

/**
 * 远程Service代理类
 * 主进程返回一个Token作为Binder，供其他进程隐式调用，传输数据
 * 隐式调用时，transact最终调用到Service，然后再转onTransact里
 */
public class LeaderServiceBinder extends Binder implements IServiceBinder {

  /**
   * Both sides use this string as the interface token and as the queryLocalInterface key, so it
   * must be the same in both processes.
   */
  private static final String DESCRIPTOR = LeaderServiceBinder.class.getName();

  private static final int TRANSACTION_SEND_DATA = IBinder.FIRST_CALL_TRANSACTION + 2;

  private final Context mContext;

  public LeaderServiceBinder(Context context) {
    mContext = context;
    // Registers this object so that queryLocalInterface finds it when the caller is in the same
    // process.
    this.attachInterface(this, DESCRIPTOR);
  }

  /**
   * 只在客户端调用, 来得到一个IBinder对象作为参数, 返回它的代理类。
   * 如果是在同一进程，直接返回一个IInterface
   * 客户端跨进程调用时，返回代理类
   * 函数接受的类型是远程进程Server的IBinder对象,若同一进程则为本地的LeaderServiceBinder
   */
  public static IServiceBinder asInterface(IBinder obj) {
    // 同一个进程，则调用queryLocalInterface会返回当前的IBinder
    IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
    if (iInterface != null) {
      // In the same process, calls go straight to sendData without any parceling.
      return (IServiceBinder) iInterface;
    }
    //如果iInterface == null，说明是跨进程，那么这里就返回它的代理类
    return new LeaderServiceProxy(obj);
  }

  /**
   * data：接收来自其他进程的Parcel参数
   * reply：返回给其他进程结果的Parcel
   * @param data 来自客户端的参数
   * @param reply 返回的参数
   * @return true if the transaction was handled
   * @throws RemoteException
   */
  @Override
  public boolean onTransact(int code, @NonNull Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case TRANSACTION_SEND_DATA:
        return handleWideRouterTransaction(data, reply);
      default:
        break;
    }
    // Any other code falls through to Binder's default handling.
    return super.onTransact(code, data, reply, flags);
  }


  private boolean handleWideRouterTransaction(Parcel data, Parcel reply) {
    // Throws if the token the proxy wrote does not match DESCRIPTOR.
    data.enforceInterface(DESCRIPTOR);
    // Consumes the header written by the proxy's writeNoException; the reads must follow the
    // proxy's write order exactly.
    data.readException();// No values to read.
    // Need a receive object.
    DataResponse dataResponse;
    DataRequest dataRequest = DataRequest.CREATOR.createFromParcel(data);
    dataResponse = sendData(dataRequest);
    reply.writeNoException();
    // The flag marks the response as a return value.
    dataResponse.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    return true;
  }

  @Override
  public DataResponse sendData(DataRequest dataRequest) {
    DataResponse dataResponse;
    try {
      dataResponse = ReplyActionListener.CommentActionListener.INSTANCE.handleRequest(mContext, dataRequest);
    } catch (Exception ex) {
      // A failing handler becomes an error response, so the reply is still written.
      dataResponse = DataResponse.error(ex.getMessage());
    }
    return dataResponse;
  }

  @Override
  public android.os.IBinder asBinder() {
    return this;
  }


  /**
   * 如果是在远程进程，就返回这个类
   */
  public static class LeaderServiceProxy implements IServiceBinder {
    private IBinder mRemoteBinder;

    public LeaderServiceProxy(IBinder binder) {
      mRemoteBinder = binder;
    }

    @Override
    public DataResponse sendData(DataRequest dataRequest) {
      Parcel _data = null;
      Parcel _reply = null;
      // Stays null if any step below throws, for example when the remote process has died.
      DataResponse _result = null;
      try {

        _data = android.os.Parcel.obtain();
        _reply = android.os.Parcel.obtain();

        // Need a request object
        _data.writeInterfaceToken(DESCRIPTOR);
        _data.writeNoException();// No values to write.

        dataRequest.writeToParcel(_data, 0);
        // Try to synchronously run a transaction on the Service
        // 调用远程的方法
        mRemoteBinder.transact(TRANSACTION_SEND_DATA, _data, _reply, 0);
        // 等待远程方法执行完毕
        _reply.readException();
        // Need a receive object
        _result = DataResponse.CREATOR.createFromParcel(_reply);
      } catch (Exception ignored) {
      } finally {
        // The pooled Parcels are recycled on every path, including after an exception.
        if (_data != null) {
          _data.recycle();
        }
        if (_reply != null) {
          _reply.recycle();
        }
      }
      // Callers must handle a null result, because failures are swallowed above.
      return _result;
    }

    @Override
    public android.os.IBinder asBinder() {
      return mRemoteBinder;
    }

  }


}
