/*
 * Process-wide holder of page history: two ordered record sets and a page stack, with a public
 * lock object that readers synchronize on. The single instance is created lazily through a nested
 * holder class. Its constructor tries to load a container class by name and only runs a null check
 * if loading fails.
 */
package com.meituan.android.common.weaver.impl;

import com.meituan.android.common.weaver.impl.utils.WeaverUtilsSentinel;

import java.util.LinkedList;
import java.util.Objects;
import java.util.TreeSet;

public final class PageStackManager {

    public final Object lock = new Object();

    public TreeSet<PageRecord> pageRecords
            = new TreeSet<>(new PageRecordComparator());

    public TreeSet<PageRecord> noWidgetPageRecords
            = new TreeSet<>(new NoWidgetRecordComparator());

    public LinkedList pageStack
            = new LinkedList();

    public static final class InstanceHolder {

        /**
         * Class initialization runs once on first access, so every caller sees the same manager.
         */
        public static final PageStackManager instance = new PageStackManager();

        private InstanceHolder() {
        }
    }

    private PageStackManager() {
        // Probes whether the MRN container class is available.
        try {
            Class.forName("com.meituan.android.mrn.container.MRNBaseActivity");
        } catch (Throwable e) {
            Objects.requireNonNull(WeaverUtilsSentinel.INSTANCE);
        }
    }
}
