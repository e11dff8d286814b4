package com.meituan.android.common.statistics.ipc;

import android.os.IInterface;

/** Stand-in for the statistics SDK's leader service interface: one call that carries a request and returns the reply. */
public interface IServiceBinder extends IInterface {
    DataResponse sendData(DataRequest dataRequest);
}
