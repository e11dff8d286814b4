/*
 * Empty marker type annotated with Pasteboard, the same value PasteboardAccess carries.
 */
package com.meituan.android.privacy.interfaces;

@RequiresPermission("Pasteboard")
public interface PasteboardPermission {
}
