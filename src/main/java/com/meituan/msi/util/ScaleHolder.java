/*
 * One process-wide mutable scale value, 0 until some code assigns it.
 */
package com.meituan.msi.util;

public final class ScaleHolder {

  public static float scale;
}
