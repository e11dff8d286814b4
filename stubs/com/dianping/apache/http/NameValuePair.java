package com.dianping.apache.http;

/** Stand-in for the maker's copy of the Apache HTTP core type: a header or form field. */
public interface NameValuePair {
    String getName();

    String getValue();
}
