/*
 * Orders LocatePoint objects by ascending id, for sorting or ordered collections.
 */
package com.meituan.android.common.locate.util;

import com.meituan.android.common.locate.model.LocatePoint;

import java.util.Comparator;

public final class LocatePointIdComparator
        implements Comparator {

    @Override
    public final int compare(Object obj, Object obj1) {
        // Any argument that is not a LocatePoint throws ClassCastException.
        LocatePoint locatepoint = (LocatePoint) obj;
        LocatePoint locatepoint1 = (LocatePoint) obj1;
        long l = locatepoint.id;
        long l1 = locatepoint1.id;
        // Comparing rather than subtracting keeps the sign right even for ids far apart.
        if (l > l1)
            return 1;
        return l < l1 ? -1 : 0;
    }
}
