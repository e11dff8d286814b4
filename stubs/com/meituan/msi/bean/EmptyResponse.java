/** Stand-in for the maker's JS bridge empty answer. */
package com.meituan.msi.bean;

public class EmptyResponse {
    public static final EmptyResponse INSTANCE = new EmptyResponse();
}
