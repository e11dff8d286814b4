package com.meituan.metrics;

/**
 * @see InterceptorList
 */
public final class DefaultInterceptorList extends InterceptorList {

}
