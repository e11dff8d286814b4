/*
 * Empty marker interface with no methods to implement.
 */
package com.meituan.passport;

public interface OptionalMarker {
}
