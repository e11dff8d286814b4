/*
 * Holds a factory field; the private constructor permits instances only from inside this class.
 */
package com.meituan.msi;

public final class LocationLoaderHolder {

    public DefaultLocationLoaderFactory loaderFactory;

    private LocationLoaderHolder() {}
}
