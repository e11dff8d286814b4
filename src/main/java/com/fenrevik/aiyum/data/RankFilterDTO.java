package com.fenrevik.aiyum.data;

/**
 * Either filter may be null.
 */
public class RankFilterDTO {
    public FilterModDTO areaFilter, fastFilter;
}
