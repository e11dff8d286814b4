/*
 * Marker type whose annotation uses partOf to list six entries instead of one value: read and
 * write for Storage, Contacts and Calendar.
 */
package com.meituan.android.privacy.interfaces;

@RequiresPermission(
        partOf = {
                "Storage.write",
                "Storage.read",
                "Contacts.write",
                "Contacts.read",
                "Calendar.write",
                "Calendar.read"
        }
)
public interface StorageContactsCalendarPermission {
}
