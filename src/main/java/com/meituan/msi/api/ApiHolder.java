/*
 * Declares an empty final class with no fields or methods.
 */
package com.meituan.msi.api;

public final class ApiHolder {
}
