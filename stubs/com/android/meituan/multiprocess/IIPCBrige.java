/** Stand-in for the maker's multiprocess IPC library: the binder interface (AIDL form) a process's IPC provider hands out to run an invoker there. */
package com.android.meituan.multiprocess;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIPCBrige extends IInterface {
    String DESCRIPTOR = "com.android.meituan.multiprocess.IIPCBrige";

    void invokeAsync(Bundle data, String invokerClass, IIPCBrigeCallBack callback) throws RemoteException;

    abstract class Stub extends Binder implements IIPCBrige {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIPCBrige asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIPCBrige) {
                return (IIPCBrige) local;
            }
            return new IIPCBrige() {
                @Override
                public void invokeAsync(Bundle data, String invokerClass, IIPCBrigeCallBack callback) throws RemoteException {
                    Parcel in = Parcel.obtain();
                    Parcel out = Parcel.obtain();
                    try {
                        in.writeInterfaceToken(DESCRIPTOR);
                        in.writeBundle(data);
                        in.writeString(invokerClass);
                        in.writeStrongBinder(callback == null ? null : callback.asBinder());
                        binder.transact(FIRST_CALL_TRANSACTION, in, out, 0);
                        out.readException();
                    } finally {
                        in.recycle();
                        out.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle bundle = data.readBundle(getClass().getClassLoader());
            String invokerClass = data.readString();
            invokeAsync(bundle, invokerClass, IIPCBrigeCallBack.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }
    }
}
