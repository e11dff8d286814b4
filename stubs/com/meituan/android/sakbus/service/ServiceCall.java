/** Stand-in for the maker's SAK bus SDK: one call of a method on a requested service. */
package com.meituan.android.sakbus.service;

public class ServiceCall {
    public final String serviceId;
    public final String methodName;

    public ServiceCall(String serviceId, String methodName) {
        this.serviceId = serviceId;
        this.methodName = methodName;
    }
}
