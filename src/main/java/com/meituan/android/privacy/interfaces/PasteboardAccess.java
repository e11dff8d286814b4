/*
 * Empty marker type whose only content is a Pasteboard permission annotation.
 */
package com.meituan.android.privacy.interfaces;

@RequiresPermission("Pasteboard")
public interface PasteboardAccess {
}
