/** Stand-in for the maker's SAK bus SDK: a service with one call, answered at once (call) or fire-and-forget (callAsync). */
package com.meituan.android.sakbus.service;

public interface SyncBusService extends BusService {
    Object call();

    void callAsync();
}
