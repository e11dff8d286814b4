/** Stand-in for the maker's device-uuid SDK: told when the stored uuid changes. */
package com.meituan.uuid;

public interface UUIDChangedListener {
    void notifyChanged(String oldUuid, String newUuid);
}
