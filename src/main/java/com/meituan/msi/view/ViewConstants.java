/*
 * Declares a final class with no members, so it holds no values of its own.
 */
package com.meituan.msi.view;

public final class ViewConstants {
}
