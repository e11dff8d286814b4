/** Stand-in for the maker's multiprocess IPC library: the binder interface (AIDL form) that carries a call's result back to the calling process. */
package com.android.meituan.multiprocess;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIPCBrigeCallBack extends IInterface {
    String DESCRIPTOR = "com.android.meituan.multiprocess.IIPCBrigeCallBack";

    void callBack(int resultCode, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IIPCBrigeCallBack {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIPCBrigeCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIPCBrigeCallBack) {
                return (IIPCBrigeCallBack) local;
            }
            return new IIPCBrigeCallBack() {
                @Override
                public void callBack(int resultCode, Bundle data) throws RemoteException {
                    Parcel in = Parcel.obtain();
                    try {
                        in.writeInterfaceToken(DESCRIPTOR);
                        in.writeInt(resultCode);
                        in.writeBundle(data);
                        binder.transact(FIRST_CALL_TRANSACTION, in, null, FLAG_ONEWAY);
                    } finally {
                        in.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int resultCode = data.readInt();
            callBack(resultCode, data.readBundle(getClass().getClassLoader()));
            return true;
        }
    }
}
