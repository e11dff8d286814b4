/*
 * Empty final class with no fields, constructors or methods declared.
 */
package com.meituan.android.cipstorage;

public final class PlaceholderHolder {
}
