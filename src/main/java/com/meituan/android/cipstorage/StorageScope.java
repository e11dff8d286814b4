/*
 * Immutable pair of flags, isStorage and isUserRelated, with shared constants for all four
 * combinations and value-based equality, so any instance built with the same flags equals the
 * matching constant.
 */
package com.meituan.android.cipstorage;

import java.util.Arrays;
import java.util.List;

public final class StorageScope {
    public static final StorageScope BOTH;
    public static final StorageScope DEFAULT;
    public static final StorageScope NEITHER;
    public static final StorageScope STORAGE_ONLY;
    public static final StorageScope USER_ONLY;
    public final boolean isStorage;
    public final boolean isUserRelated;

    static {
        StorageScope storageScope = new StorageScope(false, false);
        NEITHER = storageScope;
        BOTH = new StorageScope(true, true);
        USER_ONLY = new StorageScope(false, true);
        StorageScope storageScope2 = new StorageScope(true, false);
        STORAGE_ONLY = storageScope2;
        // DEFAULT is the very same instance as STORAGE_ONLY (true, false), so DEFAULT ==
        // STORAGE_ONLY holds.
        DEFAULT = storageScope2;
    }

    public StorageScope(boolean isStorage, boolean isUserRelated) {
        this.isStorage = isStorage;
        this.isUserRelated = isUserRelated;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StorageScope)) {
            return false;
        }
        StorageScope that = (StorageScope) obj;
        return this.isStorage == that.isStorage && this.isUserRelated == that.isUserRelated;
    }

    @Override
    public int hashCode() {
        // Folds the flags into 17*31 = 527: BOTH gives (527+1)*31+1 = 16369, STORAGE_ONLY 16368,
        // USER_ONLY 16338 and NEITHER 16337, so the four scopes hash apart.
        int result = (17 * 31) + (this.isStorage ? 1 : 0);
        return (result * 31) + (this.isUserRelated ? 1 : 0);
    }

    @Override
    public String toString() {
        // Produces for example "isStorage=true:isUserRelated=false" for STORAGE_ONLY.
        return new StringBuilder("isStorage=").append(this.isStorage).append(":isUserRelated=").append(this.isUserRelated).toString();
    }

    public static List<StorageScope> all() {
        // Lists each combination once, with DEFAULT omitted since it is STORAGE_ONLY;
        // Arrays.asList returns a fixed-size list, so add and remove throw.
        return Arrays.asList(BOTH, USER_ONLY, STORAGE_ONLY, NEITHER);
    }
}
