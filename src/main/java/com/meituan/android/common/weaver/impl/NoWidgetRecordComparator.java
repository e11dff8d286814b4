/*
 * Orders page records for the no-widget set; after null checks on both arguments it reports every
 * pair as equal.
 */
package com.meituan.android.common.weaver.impl;

import java.util.Comparator;
import java.util.Objects;

public final class NoWidgetRecordComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        PageRecord a = (PageRecord) o1;
        PageRecord b = (PageRecord) o2;
        Objects.requireNonNull(a);
        Objects.requireNonNull(b);
        return 0;
    }
}
