/*
 * Empty marker type whose only content is a Camera permission annotation.
 */
package com.meituan.android.privacy.interfaces;

@RequiresPermission("Camera")
public interface CameraPermission {
}
