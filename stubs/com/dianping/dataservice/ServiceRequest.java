package com.dianping.dataservice;

/** Stand-in for the maker's data-service SDK: a request to a service executor. */
public interface ServiceRequest {
    String url();
}
