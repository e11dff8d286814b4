/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.meituan.android.cipstorage;

public interface StorageCallback {
}
