/*
 * Emptiness test for any collection in which null also counts as empty.
 */
package com.meituan.passport.utils;

import java.util.Collection;

public final class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty() || collection.size() == 0;
    }
}
