/*
 * Single-method supplier interface whose provideValue returns Object, not the type parameter T.
 */
package com.meituan.msi.interceptor;

public interface ValueProvider<T> {
    Object provideValue();
}
