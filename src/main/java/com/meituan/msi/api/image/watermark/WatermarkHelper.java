/*
 * Empty final class with no members, state or behavior.
 */
package com.meituan.msi.api.image.watermark;

public final class WatermarkHelper {
}
