/**
 * Stand-in for the image library fork's per-request image record, read by the traffic reporter:
 * the decode size (L x M), the cost in ms (s), a status (z, 0 = fine), whether tags are set (C),
 * whether the record is complete (Y) and the report task waiting for completion (X).
 */
package com.squareup.picasso;

import java.util.HashMap;
import java.util.Map;

public final class ImageReportData {
    /** Whether image records are collected at all. */
    public static volatile boolean a0;

    public int C;
    public int L;
    public int M;
    public long s;
    public int z;
    public volatile boolean Y;
    public Runnable X;
    public String url;

    /** The record's details. */
    public Map<String, Object> d() {
        Map<String, Object> details = new HashMap<>();
        details.put("url", url);
        details.put("width", L);
        details.put("height", M);
        details.put("cost", s);
        details.put("status", z);
        return details;
    }

    /** The tags of a tagged record. */
    public Map<String, Object> e() {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tagged", C);
        return tags;
    }

    /** The tags of an untagged record. */
    public Map<String, Object> f() {
        return new HashMap<>();
    }
}
