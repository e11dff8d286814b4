/*
 * Abstract class with no members, so it declares no state or behavior.
 */
package com.meituan.mtwebkit.internal.preload;

public abstract class PreloadBase {
}
