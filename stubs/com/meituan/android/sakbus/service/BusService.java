/**
 * Stand-in for the maker's SAK bus SDK: a native service JS requests by name (registered with the
 * service loader under BusService). Its public methods take the JS arguments, and for async calls
 * an ErrorCallback last.
 */
package com.meituan.android.sakbus.service;

public interface BusService {
    void onBusStart();

    void onBusStop();

    /** The business this service reports under, or null. */
    default BizInfo getBizInfo() {
        return null;
    }
}
