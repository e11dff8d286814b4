package com.sankuai.meituan.kernel.net.okhttp3;

import java.util.HashMap;

/**
 * Helpers for the error-code table and for sort-type codes 1 to 3.
 */
public final class SortTypes {
    /**
     * Stores {@code str} with the code {@code i} and returns the name of {@code cls},
     * so that calls can be chained to fill a map class by class.
     */
    public static String registerErrorName(int i, HashMap<String, Integer> errorCodeMap, String str, Class cls) {
        errorCodeMap.put(str, Integer.valueOf(i));
        return cls.getName();
    }

    /**
     * Swaps codes 1 and 2 and keeps 3; any other value throws a NullPointerException.
     */
    public static int mapSortType(int i) {
        switch (i) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 3;
            default:
                throw null;
        }
    }

    /**
     * Label for sort codes 1 to 3; other values throw like mapSortType.
     */
    public static String getSortLabel(int i) {
        switch (i) {
            case 1:
                return "最新评价";
            case 2:
                return "推荐程度";
            case 3:
                return "距离远近";
            default:
                throw null;
        }
    }
}
