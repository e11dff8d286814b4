package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Stand-in for the maker's retrofit (shrinker name): a header list, a = the headers. */
public final class u {
    public final List<Header> a;

    private u(List<Header> headers) {
        this.a = Collections.unmodifiableList(headers);
    }

    /** The headers of a name to value map; null keys or values are skipped. */
    public static u d(Map<String, String> map) {
        List<Header> list = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    list.add(new Header(entry.getKey().trim(), entry.getValue().trim()));
                }
            }
        }
        return new u(list);
    }
}
