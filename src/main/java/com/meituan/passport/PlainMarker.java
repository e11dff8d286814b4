/*
 * Empty marker interface; it declares no methods.
 */
package com.meituan.passport;

public interface PlainMarker {
}
