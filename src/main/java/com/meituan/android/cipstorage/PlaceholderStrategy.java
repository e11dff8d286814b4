/*
 * Declares an empty final class that has no members.
 */
package com.meituan.android.cipstorage;

public final class PlaceholderStrategy {
}
