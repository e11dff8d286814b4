package com.dianping.dataservice;

/** Stand-in for the maker's data-service SDK: the reply of a service executor. */
public interface ServiceResponse {
    Object result();
}
